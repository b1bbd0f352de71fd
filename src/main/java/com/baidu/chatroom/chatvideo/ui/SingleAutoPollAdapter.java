/*
 * Builds each poll row as a TextView that fills the parent and centres its text vertically. The
 * row stays on one line and cuts overflow with an ellipsis at the end, in a fixed colour and at a
 * size taken from a dimension resource.
 */
package com.baidu.chatroom.chatvideo.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.chatroom.baseui.utils.UiUtils;
import com.baidu.chatroom.chatvideo.R;

/**
 * Description：单行文本样式
 */
public class SingleAutoPollAdapter extends AutoPollAdapter {

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView contentTV = new TextView(parent.getContext());
        contentTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentTV.setGravity(Gravity.CENTER_VERTICAL);
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimens(parent.getContext(), R.dimen.chatroom_room_welcomeview_text_size));
        // The end ellipsis relies on setSingleLine below, which limits the row to one line.
        contentTV.setEllipsize(TextUtils.TruncateAt.END);
        contentTV.setSingleLine();
        contentTV.setTextColor(Color.parseColor("#FFF4DC3B"));
        return new BaseViewHolder(contentTV);
    }

}
