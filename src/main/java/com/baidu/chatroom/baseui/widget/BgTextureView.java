/*
 * Texture view that shows the shared front camera's preview. It starts the preview by itself as
 * soon as its texture becomes available, after storing the texture and recording the
 * height-to-width ratio in CameraParam. When the texture is destroyed, the camera is released and
 * the stored texture is dropped. recoverPreview restarts the preview on the stored texture, or
 * only reopens the camera if no texture is held.
 */
package com.baidu.chatroom.baseui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

import com.baidu.chatroom.baseui.utils.camera.CameraParam;
import com.baidu.chatroom.baseui.utils.camera.CameraUtils;

import java.util.logging.Logger;

public class BgTextureView extends TextureView {
    private final Logger LOGGER = Logger.getLogger("BgTextureView:");

    private SurfaceTexture surfaceTexture;
    private Camera mCamera;

    private Context context;

    public BgTextureView(Context context) {
        super(context);
        initView(context);
    }

    public BgTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BgTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LOGGER.info("onSurfaceTextureAvailable");
                LOGGER.info("surfaceChanged");
                surfaceTexture = surface;
                if (mCamera == null) {
                    // The ratio is only taken while this view holds no camera; width 1920 and
                    // height 1080 give 0.5625.
                    CameraParam.getInstance().currentRatio = (float) height / (float) width;
                }

                // Starts the preview straight away, so the hosting screen need not call
                // recoverPreview on first show.
                recoverPreview(surfaceTexture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                LOGGER.info("onSurfaceTextureSizeChanged");
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                LOGGER.info("onSurfaceTextureDestroyed");
                CameraUtils.getInstance().releaseCamera();
                surfaceTexture = null;
                // Returning true lets the view release the SurfaceTexture itself. The
                // camera is released first, so nothing keeps drawing into it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                LOGGER.info("onSurfaceTextureUpdated");
            }
        });
    }

    /**
     * Uses the texture kept from the last availability callback, which is null before it arrives
     * and after destruction.
     */
    public void recoverPreview() {
        recoverPreview(surfaceTexture);
    }

    public void recoverPreview(SurfaceTexture surfaceTexture2) {
        CameraUtils.getInstance().openCamera();
        mCamera = CameraUtils.getInstance().getCamera();
        // Without a texture the camera is opened but no preview starts until the availability
        // callback supplies one.
        if (null != surfaceTexture2) {
            CameraUtils.getInstance().doStartPreview(surfaceTexture2);
        }

    }

    public void releaseCamera() {
        CameraUtils.getInstance().releaseCamera();
    }
}
