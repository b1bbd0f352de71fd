/*
 * Surface view that shows the shared front camera's preview. Its surface callbacks record the
 * holder and the height-to-width ratio into CameraParam, and release the camera when the surface
 * is destroyed. recoverPreview opens the camera and starts the preview on the recorded holder.
 */
package com.baidu.chatroom.baseui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.chatroom.baseui.utils.camera.CameraParam;
import com.baidu.chatroom.baseui.utils.camera.CameraUtils;

import java.util.logging.Logger;

public class BgSurfaceView extends SurfaceView {
    private final Logger LOGGER = Logger.getLogger("BgSurfaceView");

    private Camera mCamera;
    private SurfaceHolder myHolder;
    private Context context;

    public BgSurfaceView(Context context) {
        super(context);
        initView(context);
    }

    public BgSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BgSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        myHolder = getHolder();
        myHolder.addCallback(new SurfaceHolder.Callback() {
            // SurfaceView创建时调用
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LOGGER.info("surfaceCreated");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LOGGER.info("surfaceChanged");

                if (mCamera == null) {
                    myHolder = holder;
                    // Ratio is height over width, so width 1920 and height 1080 give 0.5625; it is
                    // left untouched once this view holds a camera.
                    CameraParam.getInstance().currentRatio = (float) height / (float) width;
                }
            }

            // SurfaceView销毁时调用
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LOGGER.info("surfaceDestroyed");
                // Releases the shared singleton camera, which also ends a preview started from any
                // other view.
                CameraUtils.getInstance().releaseCamera();
            }
        });
    }

    /**
     * If no front camera opened, mCamera is null and setStartPreview only logs.
     */
    public void recoverPreview() {
        CameraUtils.getInstance().openCamera();
        mCamera = CameraUtils.getInstance().getCamera();
        CameraUtils.getInstance().setStartPreview(mCamera, myHolder);
    }

    public void releaseCamera() {
        CameraUtils.getInstance().releaseCamera();
    }
}
