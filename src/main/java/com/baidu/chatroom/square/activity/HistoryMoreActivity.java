/*
 * Shows room history as a four-column grid. The title and the contents depend on the type passed
 * in the intent, and the back button simply finishes the activity.
 */
package com.baidu.chatroom.square.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.chatroom.plugin_home.R;
import com.baidu.chatroom.square.adapter.HistoryMoreAdapter;

public class HistoryMoreActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_more);

        // A missing extra defaults to 1, spectating history. Any other value gets the on-mic
        // title, while the adapter receives the raw value.
        int type = getIntent().getIntExtra("type", 1);//1围观 2上麦
        ((TextView) findViewById(R.id.tv_title)).setText(type == 1 ? "围观历史" : "上麦历史");

        findViewById(R.id.btn_back).setOnClickListener((view) -> finish());

        RecyclerView recyclerView = findViewById(R.id.history_list);

        HistoryMoreAdapter adapter = new HistoryMoreAdapter(this, type);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    }
}
