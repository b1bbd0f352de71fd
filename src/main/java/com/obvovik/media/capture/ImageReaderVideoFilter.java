/*
 * Feeds raw camera frames straight to an RtcVideoDataSource as YUV, with no GL filter chain.
 * Camera2 frames arrive through an ImageReader and are pushed as I420P; Camera1 preview callbacks
 * arrive as NV21 byte arrays. The previewEnabled flag, set through setMirrored, picks the route.
 * When it is true, getSurface hands out the ImageReader surface and getSurfaceTexture returns
 * null. When it is false, getSurfaceTexture hands out a detached SurfaceTexture and getSurface
 * returns null. Orientation and source id are only stored here and tagged onto every frame pushed
 * to the data source. Most effect and listener methods do nothing and return 0.
 */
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

class ImageReaderVideoFilter implements VideoSurfaceFilter, ImageReader.OnImageAvailableListener,
        Camera.PreviewCallback {

    private int previewWidth;
    private int previewHeight;

    /**
     * Exists only while previewEnabled is true and setPreviewSize has run at the current size.
     * release nulls it so the next setPreviewSize rebuilds it.
     */
    private ImageReader imageReader;
    /**
     * Set through setMirrored. VideoModule passes true for Camera2 capture and false for Camera1.
     */
    private boolean previewEnabled = false;

    /**
     * Quarter-turn count from setOrientation, attached to each frame for the data source.
     */
    private int rangeIndex = 0;
    private boolean frontCamera = false;
    /**
     * Pool name sent with every frame. It is replaced by setSourceId.
     */
    private String poolName = "video_capture_pool";
    private RtcVideoDataSource dataSource;
    /**
     * Lazily created on the first getSurfaceTexture call while previewEnabled is false, then
     * reused.
     */
    private SurfaceTexture texture;

    ImageReaderVideoFilter(RtcVideoDataSource dataSource) {
        this.dataSource = dataSource;
        GlVideoFilter.log.info("VideoFilterNaN.init");
    }

    @Override
    public int addDefaultTimestamp(boolean isMirror, float relX, float relY, float widthScale, float heightScale) {
        return 0;
    }

    @Override
    public void addListener(RtcVideoFilter.VideoSizeListener listener) {

    }

    @Override
    public int addSkinWhiten() {
        return 0;
    }

    @Override
    public int addWatermark(Bitmap bitmap, int relX, int relY, float widthScale, float heightScale, float alpha, float rotate) {
        return 0;
    }

    @Override
    public void setEnabled(boolean needPush) {
        GlVideoFilter.log.severe("VideoFilterNaN.enableCameraRotation: " + needPush);
    }

    @Override
    public void bindSurfaceTexture(int textureId, SurfaceTexture texture) {

    }

    @Override
    public void release() {
        // Releases the reader's Surface before closing the reader, then nulls the field so
        // setPreviewSize can tell that a new reader is needed.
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
        // In ImageReader mode no texture is offered. Frames go through getSurface instead.
        if (previewEnabled) {
            return null;
        }

        if (texture == null) {
            int[] defaultTextureIds = new int[1];
            GLES20.glGenTextures(1, defaultTextureIds, 0);
            // glGenTextures and glClearColor act on whatever GL context is current on the calling
            // thread.
            GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1);

            texture = new SurfaceTexture(defaultTextureIds[0]);
            // The texture is detached right away, which leaves it free to be attached to a GL
            // context later by whoever consumes it.
            texture.detachFromGLContext();
        }

        return texture;
    }

    @Override
    public boolean isEnable() {
        // Always false, unlike GlVideoFilter, which reports true.
        return false;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        try {
            Image image = imageReader.acquireNextImage();
            if (image == null) {
                GlVideoFilter.log.warning("reader.acquireNextImage null");
                return;
            }

            // The Image is passed directly, and it is closed only after the call returns. The data
            // source must finish reading the planes synchronously.
            dataSource.putYuvData_I420P(poolName, rangeIndex, frontCamera, image);
            image.close();
        } catch (Exception e) {
            GlVideoFilter.log.severe(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // NV21 bytes carry no dimensions, so the last size set by setPreviewSize is sent with
        // them.
        dataSource.putYuvData_NV21(poolName, previewWidth, previewHeight, rangeIndex, frontCamera, bytes);
        // Returns the buffer to Camera1's callback queue once it has been handed off, so the
        // camera can refill it.
        camera.addCallbackBuffer(bytes);
    }

    @Override
    public void onPreviewSurfaceCreate(Surface previewSurface) {

    }

    @Override
    public void onPreviewSurfaceDestroy() {

    }

    @Override
    public void onViewSize(int width, int height) {

    }

    @Override
    public void removeDefaultTimestamp(int watermarkId) {

    }

    @Override
    public void removeListener(RtcVideoFilter.VideoSizeListener listener) {

    }

    @Override
    public void removeSkinWhiten(int id) {

    }

    @Override
    public void removeWatermark(int watermarkId) {

    }

    @Override
    public void setMirrored(boolean mirrored) {
        previewEnabled = mirrored;
    }

    @Override
    public void setNeedPreview(boolean isNeedPreview) {

    }

    @Override
    public void setPreviewSize(int width, int height) {
        // A size change drops the old reader, because an ImageReader's dimensions are fixed at
        // creation.
        if (previewWidth != width || previewHeight != height) {
            this.release();

            this.previewWidth = width;
            this.previewHeight = height;

        }

        // This check runs even when the size is unchanged, so a repeated call after release, or
        // the first call, still creates the reader. maxImages is 1, so each frame must be closed
        // before the next can be acquired.
        if (this.previewEnabled && this.imageReader == null) {
            this.imageReader = ImageReader.newInstance(previewWidth, previewHeight, ImageFormat.YUV_420_888, 1);
            // Callbacks run on the "rtc_camera" handler that VideoModule registers with
            // DelayedExecutor.
            imageReader.setOnImageAvailableListener(this, DelayedExecutor.getHandler("rtc_camera"));
        }
    }

    @Override
    public void setPreviewSource(boolean isPreviewSource) {

    }

    @Override
    public Surface getSurface() {
        if (previewEnabled) {
            return imageReader != null ? imageReader.getSurface() : null;
        }
        return null;
    }

    @Override
    public void setSkinWhitenParam(int id, int key, float param) {

    }

    @Override
    public void updateWatermark(Bitmap bitmap, int watermarkId, int relX, int relY, float widthScale, float heightScale, float alpha, float rotate) {

    }

    @Override
    public void updateWatermarkPos(int watermarkId, float relX, float relY, float widthScale, float heightScale) {

    }

    @Override
    public void setOrientation(int deg, boolean isFrontCamera) {
        this.rangeIndex = deg;
        this.frontCamera = isFrontCamera;
    }

    @Override
    public void setSourceId(String sourceId) {
        this.poolName = sourceId;
    }
}
