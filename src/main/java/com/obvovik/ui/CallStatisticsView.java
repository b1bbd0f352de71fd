package com.obvovik.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvovik.core.R;

import java.util.Map;
import java.util.TreeMap;

/**
 * The debug overlay's statistics panel: one "key: value" line per engine statistic, sorted by key,
 * under the close button that the layout puts inside it (R.id.statistics_close_btn).
 */
public class CallStatisticsView extends LinearLayout {
    private final TextView text;

    public CallStatisticsView(Context context) {
        this(context, null);
    }

    public CallStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(text);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        View close = findViewById(R.id.statistics_close_btn);
        if (close != null) {
            close.setOnClickListener(listener);
        }
    }

    public void updateStatistics(Map<String, Object> statistics) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(statistics).entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
        text.setText(sb.toString());
    }
}
