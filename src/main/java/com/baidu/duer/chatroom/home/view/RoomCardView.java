/*
 * Card view that inflates a room layout into itself and fills it from a Room: a tag badge, the
 * remaining count, the title and a screenshot loaded by Glide with rounded corners. Every
 * constructor runs initView, so the child views exist before setData or resetRoomCard is called.
 */
package com.baidu.duer.chatroom.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.chatroom.interfaces.square.Room;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import om.baidu.duer.chatroom.home.R;

public class RoomCardView extends LinearLayout {


    private Context context;
    private ImageView roomBg;
    private RoomTagView roomTagView;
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
        View inflate = LayoutInflater.from(context).inflate(R.layout.app_room_card_view, this);
        roomBg = inflate.findViewById(R.id.iv_room_bg);
        roomTagView = inflate.findViewById(R.id.roomTagVIew);
        roomRetain = inflate.findViewById(R.id.tv_retain);
        roomTitle = inflate.findViewById(R.id.tv_title);

    }

    /**
     * A null room returns at once and leaves whatever the card showed before.
     */
    public void setData(Room getData) {
        if (getData == null) {
            return;
        }
        roomTagView.setTagData(getData);
        roomRetain.setText(String.valueOf(getData.remain));
        roomTitle.setText(getData.title);
        // RoundedCorners takes its radius in pixels, so the corners are 10px at any screen
        // density; Glide loads the image asynchronously, so it appears once it has been fetched.
        Glide.with(getContext()).load(getData.screenshot).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(roomBg);

    }

    /**
     * Clears only the tag icon; the title, count and screenshot stay until the next setData.
     */
    public void resetRoomCard(){
        roomTagView.resetRoomTag();
    }
}
