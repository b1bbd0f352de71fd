package com.obvovik.chatroom.websocket.plugin.rtc.meida;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import java.util.logging.Logger;

/**
 * Shows the camera straight on a TextureView, for devices that render their own local preview.
 * The camera opens when the view's texture is ready and is released when the texture goes.
 */
public final class CameraViewHelper {
    private static final Logger LOGGER = Logger.getLogger("CameraViewHelper");

    private CameraViewHelper() {
    }

    /**
     * @param front front camera, shown mirrored; otherwise the back camera
     */
    public static void previewCamera(TextureView view, final boolean front) {
        if (view == null) {
            LOGGER.warning("previewCamera: no texture view");
            return;
        }
        view.setScaleX(front ? -1f : 1f);
        PreviewListener listener = new PreviewListener(front);
        view.setSurfaceTextureListener(listener);
        if (view.isAvailable()) {
            listener.onSurfaceTextureAvailable(view.getSurfaceTexture(), view.getWidth(), view.getHeight());
        }
    }

    private static final class PreviewListener implements TextureView.SurfaceTextureListener {
        private final boolean front;
        private Camera camera;

        PreviewListener(boolean front) {
            this.front = front;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (camera != null) {
                return;
            }
            int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == wanted) {
                    id = i;
                    break;
                }
            }
            try {
                camera = Camera.open(id);
                camera.setPreviewTexture(surface);
                camera.startPreview();
            } catch (Exception e) {
                LOGGER.severe("previewCamera failed: " + e);
                release();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            release();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        private void release() {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }
}
