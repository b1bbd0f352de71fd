/*
 * Loading indicator that inflates its layout into itself and starts an animated PNG from the app's
 * assets in its image view. The animation starts as soon as the view is constructed, whichever
 * constructor is used.
 */
package com.baidu.chatroom.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.chatroom.baseui.R;
import com.github.sahasbhop.apngview.ApngImageLoader;

public class RoomLoadingView extends LinearLayout {
    private Context context;
    private ImageView ivLoding;

    public RoomLoadingView(Context context) {
        super(context);
        initView(context);
    }

    public RoomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Passing this as the root attaches the inflated layout as children of this LinearLayout,
        // so rootView is this view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.room_loading_view, this);

        ivLoding = (ImageView) rootView.findViewById(R.id.iv_loding);

        ApngImageLoader.getInstance().displayApng("assets://apng/square_big_card_loding_apng.png", ivLoding, new ApngImageLoader.ApngConfig(0, true, false));
    }
}
