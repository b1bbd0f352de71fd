/*
 * Small tag badge made of an icon and a text label, filled from a Room's tag. setTagData hides the
 * whole badge when there is no room, tag or tag title. Otherwise it shows the title in the tag's
 * color and an icon from the tag url. When there is no url, it shows a bundled icon chosen by the
 * title and hides the text. resetRoomTag clears only the icon.
 */
package com.baidu.duer.chatroom.home.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.chatroom.interfaces.square.Room;
import com.bumptech.glide.Glide;

import om.baidu.duer.chatroom.home.R;

public class RoomTagView extends LinearLayout {

    private Context context;
    private ImageView roomTagImageView;
    private TextView roomTagTextView;

    public RoomTagView(Context context) {
        super(context);
        initView(context);
    }

    public RoomTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.app_room_tag_view, this);
        roomTagImageView = inflate.findViewById(R.id.iv_tag);
        roomTagTextView = inflate.findViewById(R.id.tv_tag);
    }

    public void setTagData(Room room) {

        // An empty title counts the same as a missing tag, so the badge takes no space in the
        // layout.
        if (room == null || room.tag == null || TextUtils.isEmpty(room.tag.title)) {
            this.setVisibility(GONE);
        } else {
            if (this.getVisibility() != View.VISIBLE) {
                this.setVisibility(View.VISIBLE);
            }
            roomTagTextView.setText(room.tag.title);
            roomTagTextView.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(room.tag.color)) {
                // A color without '#' gets one added, so FF3366 becomes #FF3366. This changes the
                // tag object itself, so later calls see the prefixed value and leave it alone. A
                // '#' anywhere in the string counts, not only at the start.
                if (room.tag.color.indexOf("#") == -1) {
                    room.tag.color = "#" + room.tag.color;
                }
                // Color.parseColor throws IllegalArgumentException for a string it cannot read,
                // such as one with the wrong number of hex digits.
                roomTagTextView.setTextColor(Color.parseColor(room.tag.color));
            } else {
                // Without a tag color the text is opaque white.
                roomTagTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
            }
            roomTagImageView.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(room.tag.url)) {
                // Glide loads the icon asynchronously, so it appears after the fetch completes.
                Glide.with(getContext()).load(room.tag.url).into(roomTagImageView);
            } else {
                // Without an icon url, known tag titles map to bundled icons
                switch (room.tag.title) {
                    case "热门":
                        roomTagImageView.setImageResource(R.mipmap.tag_hot);
                        break;
                    case "官方推荐":
                        roomTagImageView.setImageResource(R.mipmap.tag_office_recommend);
                        break;
                    case "金牌老师":
                        roomTagImageView.setImageResource(R.mipmap.tag_jinpailaoshi);
                        break;
                    case "白金专享":
                        roomTagImageView.setImageResource(R.mipmap.tag_vip);
                        break;
                    default:
                        // Resource id 0 clears the image, so an unknown title with no url leaves
                        // the badge visible but with no icon and, after the line below, no text.
                        roomTagImageView.setImageResource(0);
                }
                // In this branch the text is hidden and only the icon shows. The next call
                // makes the text visible again.
                roomTagTextView.setVisibility(GONE);
            }
        }

    }

    /**
     * Leaves visibility and text untouched, so a reused view shows its old label but no icon until
     * setTagData runs again.
     */
    public void resetRoomTag(){
        roomTagImageView.setImageDrawable(null);
    }
}
