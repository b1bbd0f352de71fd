/*
 * Bridges camera frames and preview surfaces to a native renderer identified by a long handle,
 * created when the object is built and passed to every other native method. A SurfaceTexture
 * registered through setSurfaceTexture calls onFrameAvailable, which asks the native side to draw
 * using the current front-camera flag and preview range. onVideoSize sets up a VideoReader and
 * tells the renderer the video size, and release tears down the reader, the texture listener and
 * the native handle in that order.
 */
package com.obvovik.jni;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.obvovik.media.capture.VideoReader;

import java.nio.ByteBuffer;

public class CaptureJni implements SurfaceTexture.OnFrameAvailableListener {
    private SurfaceTexture mSurfaceTexture;
    private int mWidth;
    private int mHeight;
    private VideoReader mVideoReader = null;
    /**
     * Set during field initialisation by initRender, so the native renderer exists from
     * construction on; release sets it back to 0 after deInitRender.
     */
    private long mContext = initRender();
    private boolean isFrontCamera;
    private int previewRange;

    public native void videoReaderSurfaceCreate(long context, Surface surface, boolean local);

    public native void videoReaderSurfaceDestroy(long context, boolean needToSwitchReaderType);

    private native void onVideoSize(long context, int width, int height);

    public native void onViewSize(long context, int width, int height);

    public native void previewSurfaceCreate(long context, Surface surface);

    public native void previewSurfaceDestroy(long context);

    public native void copyData(long context, ByteBuffer buffer, int format, boolean isFrontCamera);

    private native long initRender();

    private native void setNeedPreview(long context, boolean isNeedPreview);

    public native void setSkinWhitenParam(long context, int whitenLevel, int skinSoftLevel, float skinColorLevel);

    public native void removeSkinWhiten(long context, int flag);

    public native int addSkinWhiten(long context);

    private native void draw(long context, boolean mIsFrontCamera, int renderRoom);

    public native int addDefaultTimestamp(long context, boolean showMs, float x, float y, float sizeX, float scaleY);

    public native void removeDefaultTimestamp(long context, int flag);

    public native int addWatermark(long context, Bitmap bitmap, int widthPixels, int heightPixels, float x, float y, float scaleX, float scaleY);

    public native void removeWatermark(long context, int flag);

    public native void updateWatermark(long context, Bitmap bitmap, int flag, int widthPixels, int heightPixels, float x, float y, float scaleX, float scaleY);

    public native void updateWatermarkPos(long context, int flag, float x, float y, float scale, float rotation);

    private native void deInitRender(long context);

    public native void setFrameRate(long context, float fps);

    public native void enableCameraRotation(long context, boolean isLandscape);

    private native void setPreviewSource(long context, boolean isPreview);

    public native void setDataSource(long mContext, String dataSourceId);

    public native void setTextureId(long mContext, int outTextureId);

    private void updateTexImage() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.updateTexImage();
        }
    }

    public void enableCameraRotation(boolean isLandscape) {
        // Landscape rotation is forwarded only when previewRange is 2; for any other range the
        // native side gets false.
        enableCameraRotation(mContext, isLandscape && previewRange == 2);
    }

    public long getContext() {
        return this.mContext;
    }

    /**
     * Runs each time the registered SurfaceTexture has a new frame; previewRange goes to the
     * native draw as its renderRoom argument.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        draw(mContext, isFrontCamera, previewRange);
    }

    /**
     * The width and height passed in do not affect the result: the reader is always 512x288. So
     * the first call builds the reader and informs the native side, and later calls find mWidth
     * and mHeight already 512 and 288 and do nothing.
     */
    public void onVideoSize(int width, int height) {
        int sWidth = 512;
        int sHeight = 288;
        if (mWidth != sWidth || mHeight != sHeight) {
            mWidth = sWidth;
            mHeight = sHeight;
            if (mVideoReader != null) {
                mVideoReader.release();
                mVideoReader = null;
            }
            mVideoReader = new VideoReader(this, sWidth, sHeight, false);
            onVideoSize(mContext, sWidth, sHeight);
        }
    }

    /**
     * After this, mContext is 0, so native calls made afterward get a zero handle.
     */
    public void release() {
        if (mVideoReader != null) {
            mVideoReader.release();
            mVideoReader = null;
        }
        setSurfaceTexture(null);
        deInitRender(mContext);
        mContext = 0;
    }

    public void setFrontCamera(boolean frontCamera) {
        isFrontCamera = frontCamera;
    }

    public synchronized void setNeedPreview(boolean isNeed) {
        setNeedPreview(mContext, isNeed);
    }

    public void setPreviewRange(int previewRange) {
        this.previewRange = previewRange;
    }

    public synchronized void setPreviewSource(boolean isPreview) {
        setPreviewSource(mContext, isPreview);
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // A previous texture loses this listener when replaced by a different texture or by null;
        // setting the same texture again just re-registers the listener on it.
        if (mSurfaceTexture != null && !mSurfaceTexture.equals(surfaceTexture)) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
        }
        mSurfaceTexture = surfaceTexture;
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(this);
        }
    }
}
