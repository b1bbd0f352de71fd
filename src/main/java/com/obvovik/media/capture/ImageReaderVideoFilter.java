package com.obvovik.media.capture;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLES20;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.obvovik.DelayedExecutor;
import com.obvovik.open.video.RtcVideoDataSource;
import com.obvovik.open.video.RtcVideoFilter;

/**
 * Filter without GL effects: it hands raw YUV frames to the data source. Effect methods do nothing
 * and the add methods return 0.
 */
class ImageReaderVideoFilter implements VideoSurfaceFilter, ImageReader.OnImageAvailableListener,
        Camera.PreviewCallback {

    private int previewWidth;
    private int previewHeight;

    private ImageReader imageReader;
    private boolean previewEnabled = false;

    private int rangeIndex = 0;
    private boolean frontCamera = false;
    private String poolName = "video_capture_pool";
    private RtcVideoDataSource dataSource;
    private SurfaceTexture texture;

    ImageReaderVideoFilter(RtcVideoDataSource dataSource) {
        this.dataSource = dataSource;
        GlVideoFilter.log.info("VideoFilterNaN.init");
    }

    @Override
    public int addDefaultTimestamp(boolean b, float v, float v1, float v2, float v3) {
        return 0;
    }

    @Override
    public void addListener(RtcVideoFilter.VideoSizeListener v) {

    }

    @Override
    public int addSkinWhiten() {
        return 0;
    }

    @Override
    public int addWatermark(Bitmap bitmap, int i, int i1, float v, float v1, float v2, float v3) {
        return 0;
    }

    @Override
    public void setEnabled(boolean b) {
        GlVideoFilter.log.severe("VideoFilterNaN.enableCameraRotation: " + b);
    }

    @Override
    public void bindSurfaceTexture(int textureId, SurfaceTexture texture) {

    }

    @Override
    public void release() {
        // Releases the reader's surface before closing the reader. The null check makes repeated
        // calls harmless.
        if (imageReader != null) {
            Surface surface = imageReader.getSurface();
            if (surface != null) {
                surface.release();
            }
            imageReader.close();
            imageReader = null;
        }
    }

    @Override
    public Size getPreviewSize() {
        return new Size(0, 0);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        // On the ImageReader path no SurfaceTexture is offered; frames arrive through getSurface
        // instead.
        if (previewEnabled) {
            return null;
        }

        if (texture == null) {
            int[] defaultTextureIds = new int[1];
            GLES20.glGenTextures(1, defaultTextureIds, 0);
            GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1);

            texture = new SurfaceTexture(defaultTextureIds[0]);
            // Detached right after creation so a later attachToGLContext can take it in another
            // context.
            texture.detachFromGLContext();
        }

        return texture;
    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        try {
            // The reader holds at most one image, so each image must be closed before the next can
            // be acquired.
            Image image = imageReader.acquireNextImage();
            if (image == null) {
                GlVideoFilter.log.warning("reader.acquireNextImage null");
                return;
            }

            dataSource.putYuvData_I420P(poolName, rangeIndex, frontCamera, image);
            image.close();
        } catch (Exception e) {
            GlVideoFilter.log.severe(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        dataSource.putYuvData_NV21(poolName, previewWidth, previewHeight, rangeIndex, frontCamera, bytes);
        // The buffer goes back to the camera for reuse; in callback-buffer mode, frames stop once
        // no buffer is queued.
        camera.addCallbackBuffer(bytes);
    }

    @Override
    public void onPreviewSurfaceCreate(Surface previewSurface) {

    }

    @Override
    public void onPreviewSurfaceDestroy() {

    }

    @Override
    public void onViewSize(int i, int i1) {

    }

    @Override
    public void removeDefaultTimestamp(int i) {

    }

    @Override
    public void removeListener(RtcVideoFilter.VideoSizeListener v) {

    }

    @Override
    public void removeSkinWhiten(int count) {

    }

    @Override
    public void removeWatermark(int margin) {

    }

    @Override
    public void setMirrored(boolean v) {
        // This flag selects the ImageReader path, not mirroring. True makes getSurface return the
        // reader surface and getSurfaceTexture return null.
        previewEnabled = v;
    }

    @Override
    public void setNeedPreview(boolean v) {

    }

    @Override
    public void setPreviewSize(int i, int i1) {
        // A new size drops the old reader; it is recreated below at the new size.
        if (previewWidth != i || previewHeight != i1) {
            this.release();

            this.previewWidth = i;
            this.previewHeight = i1;

        }

        // The reader is created lazily, only on the ImageReader path. maxImages is 1 and callbacks
        // run on the "rtc_camera" handler.
        if (this.previewEnabled && this.imageReader == null) {
            this.imageReader = ImageReader.newInstance(previewWidth, previewHeight, ImageFormat.YUV_420_888, 1);
            imageReader.setOnImageAvailableListener(this, DelayedExecutor.getHandler("rtc_camera"));
        }
    }

    @Override
    public void setPreviewSource(boolean b) {

    }

    @Override
    public Surface getSurface() {
        if (previewEnabled) {
            // Null until setPreviewSize has created the reader.
            return imageReader != null ? imageReader.getSurface() : null;
        }
        return null;
    }

    @Override
    public void setSkinWhitenParam(int margin, int ty, float param) {

    }

    @Override
    public void updateWatermark(Bitmap bitmap, int margin, int start, int top, float a, float b, float c, float d) {

    }

    @Override
    public void updateWatermarkPos(int margin, float a, float b, float c, float d) {

    }

    @Override
    public void setOrientation(int deg, boolean isFrontCamera) {
        // deg is a quarter-turn count from VideoModule, not degrees.
        this.rangeIndex = deg;
        this.frontCamera = isFrontCamera;
    }

    @Override
    public void setSourceId(String sourceId) {
        this.poolName = sourceId;
    }
}
