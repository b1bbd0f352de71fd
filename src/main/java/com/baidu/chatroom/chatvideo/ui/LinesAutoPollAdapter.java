/*
 * Builds each poll row as a full-width TextView with a fixed colour and with row height and text
 * size taken from dimension resources. It hands the view to the inherited autoSplitText before
 * wrapping it in a BaseViewHolder.
 */
package com.baidu.chatroom.chatvideo.ui;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.chatroom.baseui.utils.UiUtils;
import com.baidu.chatroom.chatvideo.R;

/**
 * Description：多行文本样式
 */
public class LinesAutoPollAdapter extends AutoPollAdapter {


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView contentTV = new TextView(parent.getContext());
        // Fixed row height, unlike the single-line adapter, whose rows use MATCH_PARENT.
        contentTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.getDimens(parent.getContext(),R.dimen.chatroom_lines_height)));
        contentTV.setTextColor(Color.parseColor("#FAEB97"));
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.getDimens(parent.getContext(), R.dimen.chatroom_lines_textsize));
        autoSplitText(contentTV,parent);
        return new BaseViewHolder(contentTV);
    }

}
