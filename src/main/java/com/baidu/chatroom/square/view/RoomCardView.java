/*
 * LinearLayout card for one room. It inflates room_card_view and keeps its image, tag and text
 * children. setData fills these from a Room: it loads the screenshot through Glide with rounded
 * corners, passes the room to RoomTagView for the tag, and shows the remain count and the title.
 */
package com.baidu.chatroom.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.chatroom.interfaces.square.Room;
import com.baidu.chatroom.plugin_home.R;
import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RoomCardView extends LinearLayout {

    private Context context;

    private ImageView roomBg;
    private RoomTagView roomTagVIew;
    private TextView roomRetain;
    private TextView roomTitle;

    public RoomCardView(Context context) {
        super(context);
        initView(context);
    }

    public RoomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.room_card_view, this);

        roomBg = view.findViewById(R.id.iv_room_bg);
        roomTagVIew = view.findViewById(R.id.roomTagVIew);
        roomRetain = view.findViewById(R.id.tv_retain);
        roomTitle = view.findViewById(R.id.tv_title);


    }

    /**
     * data must be non-null; every field access below dereferences it.
     */
    public void setData(Room data) {
        // The default drawable serves as the placeholder while loading, on a load error, and when
        // the screenshot url is null.
        glideSetImageByUrl(roomBg, data.screenshot, R.mipmap.home_default_xiaoka_new);
        roomTagVIew.setTagData(data);

        // Concatenating with "" turns remain into text. If remain is an int, passing it directly
        // to setText would be read as a string resource id.
        roomRetain.setText("" + data.remain);


        roomTitle.setText(data.title);

    }

    private void glideSetImageByUrl(ImageView iv, String url, int placeHolderId) {
        // A 20-pixel radius on every corner with no margin, measured in the loaded bitmap's
        // pixels.
        RoundedCornersTransformation rtrans = new RoundedCornersTransformation(20, 0, RoundedCornersTransformation.CornerType.ALL);

        // Glide.with(this) ties the request to the lifecycle of whatever hosts this view.
        Glide.with(this).load(url).error(placeHolderId).placeholder(placeHolderId)
                .fallback(placeHolderId)
                .transform(rtrans).into(iv);
    }

}
