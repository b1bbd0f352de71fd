/*
 * Shows the dialog_loading_view layout as a full activity screen, and does nothing beyond
 * inflating it in onCreate.
 */
package com.baidu.chatroom.chatvideo.activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.chatroom.chatvideo.R;

public class LoadingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_view);
    }
}
