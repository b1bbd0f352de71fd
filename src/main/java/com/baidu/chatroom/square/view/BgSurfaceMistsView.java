/*
 * FrameLayout that inflates home_surface_mists_bg into itself and keeps the BgSurfaceView found
 * there. Every constructor runs the same inflation. The two public methods only forward camera
 * preview control to that surface view.
 */
package com.baidu.chatroom.square.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.chatroom.baseui.widget.BgSurfaceView;
import com.baidu.chatroom.plugin_home.R;

import java.util.logging.Logger;

public class BgSurfaceMistsView extends FrameLayout {

    private Logger LOGGER = Logger.getLogger("BgSurfaceMistsView");

    private Context context;

    private BgSurfaceView bgSurfaceView;

    private ImageView ivMengceng;

    public BgSurfaceMistsView(Context context) {
        super(context);
        initView(context);
    }

    public BgSurfaceMistsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BgSurfaceMistsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflating with this as the root attaches the layout's children directly to this view, so
        // the returned view is this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.home_surface_mists_bg, this);

        bgSurfaceView = view.findViewById(R.id.surfaceview);
    }

    /**
     * The surface is made visible before the preview is recovered, so a surface hidden earlier
     * shows again.
     */
    public void recoverPreview() {
        bgSurfaceView.setVisibility(VISIBLE);
        bgSurfaceView.recoverPreview();
    }

    /**
     * Delegates only; visibility is left as it is.
     */
    public void releaseCamera() {
        bgSurfaceView.releaseCamera();
    }
}
