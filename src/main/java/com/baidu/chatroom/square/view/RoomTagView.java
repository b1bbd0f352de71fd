/*
 * LinearLayout that renders a room's tag badge from a Room. The text gets the tag's colour, or
 * white when none is given. When the tag has a url, the image is loaded through Glide with rounded
 * corners, the text stays visible, and after layout the image is resized to the text width plus
 * padding. Without a url, a built-in icon is chosen by the tag title and the text is hidden. A
 * room with no tag hides both children.
 */
package com.baidu.chatroom.square.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.chatroom.common.utils.ScreenUtil;
import com.baidu.chatroom.interfaces.square.Room;
import com.baidu.chatroom.plugin_home.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RoomTagView extends LinearLayout {

    private Context context;

    private RelativeLayout rlTagContainer;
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

        View view = LayoutInflater.from(context).inflate(R.layout.room_tag_view, this);

        rlTagContainer = view.findViewById(R.id.rl_tag_container);
        roomTagImageView = view.findViewById(R.id.iv_tag);
        roomTagTextView = view.findViewById(R.id.tv_tag);


    }

    public void setTagData(Room data) {

        // Only the image and text are hidden; rlTagContainer keeps its visibility.
        if (data.tag == null) {
            roomTagImageView.setVisibility(View.GONE);
            roomTagTextView.setVisibility(View.GONE);
        } else {
            roomTagTextView.setText(data.tag.title);

            // An empty or null colour falls back to opaque white.
            if (TextUtils.isEmpty(data.tag.color)) {
                roomTagTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
            } else {
                // A colour without "#" gets one prepended, and the result is written back into the
                // Room, so "FF8800" becomes "#FF8800" for this and every later call.
                // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
                if (data.tag.color.indexOf("#") == -1) {
                    data.tag.color = "#" + data.tag.color;
                }
                roomTagTextView.setTextColor(Color.parseColor(data.tag.color));
            }
            roomTagImageView.setVisibility(View.VISIBLE);

            // A url takes priority over the built-in icons; the text stays visible alongside the
            // loaded image.
            if (!TextUtils.isEmpty(data.tag.url)) {
                glideSetImageByUrl(roomTagImageView, data.tag.url, 0);
                roomTagTextView.setVisibility(View.VISIBLE);
            } else {
                // A switch on a String uses equals, so title must be non-null here or a
                // NullPointerException is thrown.
                switch (data.tag.title) {
                    case "热门":
                        roomTagImageView.setImageResource(R.mipmap.tag_remen);
                        break;
                    case "官方推荐":
                        roomTagImageView.setImageResource(R.mipmap.tag_guanfangtuijian);
                        break;
                    case "金牌老师":
                        roomTagImageView.setImageResource(R.mipmap.tag_jinpailaoshi);
                        break;
                    case "白金专享":
                        roomTagImageView.setImageResource(R.mipmap.tag_baijin_vip);
                        break;
                    default:
                        // Resource id 0 clears any image left from a previous tag.
                        roomTagImageView.setImageResource(0);
                        break;
                }
                // A built-in icon is shown without the text, and the layout params set by an
                // earlier url tag are left as they were.
                roomTagTextView.setVisibility(View.GONE);
            }
        }
    }

    private void glideSetImageByUrl(ImageView iv, String url, int placeHolderId) {
        // Separate large pixel radii for the bottom-left and top-right corners only; the other two
        // corners stay square.
        RoundedCornersTransformation rbLTrans = new RoundedCornersTransformation(500, 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
        RoundedCornersTransformation rtRTrans = new RoundedCornersTransformation(800, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);

        // MultiTransformation applies these in order: the bottom-left rounding first, then the
        // top-right rounding on its result.
        MultiTransformation multiTransformation = new MultiTransformation(rbLTrans, rtRTrans);

        Glide.with(this).load(url).error(placeHolderId).placeholder(placeHolderId)
                .fallback(placeHolderId)
                .transform(multiTransformation).into(iv);

        // Posting defers the resize until the view's queued work runs, so the width reflects the
        // text just set rather than 0 before the first layout.
        roomTagTextView.post(new Runnable() {
            @Override
            public void run() {
                Log.i("onResourceReady", "the roomTagTextView width=" + roomTagTextView.getWidth());
                // Width is the text width plus 20 dp and height is 28 dp. For example, a 100 px
                // text at density 2 gives 140 x 56 px.
                float svgaWidth = roomTagTextView.getWidth() + ScreenUtil.dp2px(context, 20);
                float svgaHeight = ScreenUtil.dp2px(context, 28);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) svgaWidth, (int) svgaHeight);
                // These params are RelativeLayout params pinned to the parent's right edge, so
                // they take effect only when the image's parent is a RelativeLayout.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                // Setting new params requests a relayout with the computed size.
                iv.setLayoutParams(layoutParams);
            }
        });
    }

}
