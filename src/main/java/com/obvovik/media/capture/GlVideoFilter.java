/*
 * Wraps a native capture context so the camera writes into a GL SurfaceTexture, and exposes
 * preview, beauty, watermark and timestamp controls as thin calls into CaptureJni. The constructor
 * creates an internal default texture and points the native side at it. bindSurfaceTexture can
 * switch the native side to a caller-supplied texture and back again, and getSurfaceTexture always
 * returns whichever texture is currently in use. Preview size changes are applied to the default
 * texture's buffer while no outside texture is bound, pushed to native, and fanned out to the
 * registered size listeners under listenerLock.
 */
package com.obvovik.media.capture;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Size;
import android.view.Surface;

import com.obvovik.jni.CaptureJni;
import com.obvovik.log.Loggers;
import com.obvovik.open.video.RtcVideoFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * 接收摄像头原始纹理，转化成可Preview的纹理并返回
 */

class GlVideoFilter implements VideoSurfaceFilter {


    static final Logger log = Loggers.getLogger("VideoFilter");

    /**
     * Last source id sent to native; setSourceId compares against it so repeated ids cause no
     * native call.
     */
    private String dataSource;
    /**
     * Zero until the first setPreviewSize. It is reused to resize the default texture when an
     * outside texture is unbound.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * Internal fallback texture, created once in the constructor and never replaced. It is used
     * whenever boundTexture is null.
     */
    private SurfaceTexture defaultTexture;
    private int[] defaultTextureIds;

    /**
     * Caller-supplied texture from bindSurfaceTexture. While it is non-null it takes priority over
     * defaultTexture.
     */
    private SurfaceTexture boundTexture;
    private CaptureJni captureJni;


    /**
     * Guards listeners so add, remove and the notification loop in setPreviewSize do not
     * interleave.
     */
    private final Object listenerLock = new Object();
    private List<RtcVideoFilter.VideoSizeListener> listeners = new ArrayList<>();

    /**
     * Runs glGenTextures, so the result depends on the GL context current on the calling thread.
     * The native context then gets both the texture id and the SurfaceTexture built on it, and
     * later calls use that as the default target.
     */
    GlVideoFilter() {
        defaultTextureIds = new int[1];
        GLES20.glGenTextures(1, defaultTextureIds, 0);
        defaultTexture = new SurfaceTexture(defaultTextureIds[0]);

        captureJni = new CaptureJni();

        captureJni.setTextureId(captureJni.getContext(), defaultTextureIds[0]);
        captureJni.setSurfaceTexture(defaultTexture);

        log.info("VideoFilter.init");
    }

    @Override
    public int addDefaultTimestamp(boolean isDate, float x, float y, float width, float height) {
        // Returns the native result unchanged, which callers can later hand to
        // removeDefaultTimestamp.
        return captureJni.addDefaultTimestamp(captureJni.getContext(), isDate, x, y, width, height);
    }

    @Override
    public void addListener(RtcVideoFilter.VideoSizeListener v) {
        synchronized (listenerLock) {
            // Null and already-registered listeners are ignored, so each listener is notified at
            // most once per size change.
            if (v != null && !listeners.contains(v)) {
                listeners.add(v);
                log.info("addListener: " + v.hashCode());
            }
        }
    }

    @Override
    public int addSkinWhiten() {
        return captureJni.addSkinWhiten(captureJni.getContext());
    }

    @Override
    public int addWatermark(Bitmap bmp, int marginLeft, int marginTop, float x, float y, float width, float height) {
        return captureJni.addWatermark(captureJni.getContext(), bmp, marginLeft, marginTop, x, y, width, height);
    }

    @Override
    public void setEnabled(boolean v) {
        // The flag only toggles native camera rotation. VideoModule.setFacing passes true when an
        // explicit orientation override is set.
        log.severe("enableCameraRotation: " + v);
        captureJni.enableCameraRotation(v);
    }

    @Override
    public void bindSurfaceTexture(int textureId, SurfaceTexture other) {
        log.info("bindSurfaceTexture");
        // A null texture means unbind. If an outside texture was bound, the default texture is
        // resized to the stored preview size (it may have missed resizes while unused) and native
        // is pointed back at it. Otherwise nothing happens.
        if (other == null) {
            if (boundTexture != null) {
                defaultTexture.setDefaultBufferSize(previewWidth, previewHeight);
                captureJni.setTextureId(captureJni.getContext(), defaultTextureIds[0]);
                captureJni.setSurfaceTexture(defaultTexture);
                boundTexture = null;
            }
            return;
        }
        // Rebinding the same texture is a no-op, which avoids re-sending the id to native.
        if (other.equals(boundTexture)) {
            return;
        }

        boundTexture = other;
        log.info("bindSurfaceTexture.init other");
        captureJni.setTextureId(captureJni.getContext(), textureId);
        captureJni.setSurfaceTexture(boundTexture);

    }

    @Override
    public void release() {

    }

    @Override
    public Size getPreviewSize() {
        return new Size(previewWidth, previewHeight);
    }

    @Override
    public Surface getSurface() {
        // A new Surface is created on every call around the active texture, so the caller owns
        // each returned Surface.
        return new Surface(getSurfaceTexture());
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return boundTexture == null ? defaultTexture : boundTexture;
    }

    @Override
    public boolean isEnable() {
        // Always reports enabled, unlike ImageReaderVideoFilter, which reports false.
        return true;
    }

    @Override
    public void onPreviewSurfaceCreate(Surface previewSurface) {
        captureJni.previewSurfaceCreate(captureJni.getContext(), previewSurface);
    }

    @Override
    public void onPreviewSurfaceDestroy() {
        captureJni.previewSurfaceDestroy(captureJni.getContext());
    }

    @Override
    public void onViewSize(int width, int height) {
        captureJni.onViewSize(captureJni.getContext(), width, height);
    }

    @Override
    public void removeDefaultTimestamp(int marginLeft) {
        captureJni.removeDefaultTimestamp(captureJni.getContext(), marginLeft);
    }

    @Override
    public void removeListener(RtcVideoFilter.VideoSizeListener v) {
        synchronized (listenerLock) {
            if (v != null) {
                listeners.remove(v);
                log.info("removeListener: " + v.hashCode());
            }
        }
    }

    @Override
    public void removeSkinWhiten(int frame) {
        captureJni.removeSkinWhiten(captureJni.getContext(), frame);
    }

    @Override
    public void removeWatermark(int marginLeft) {
        captureJni.removeWatermark(captureJni.getContext(), marginLeft);
    }

    @Override
    public void setMirrored(boolean v) {

    }

    @Override
    public void setNeedPreview(boolean v) {
        captureJni.setNeedPreview(v);
    }

    @Override
    public void setPreviewSize(int width, int height) {
        // Only a real change does any work. For example, calling 1280x720 twice resizes and
        // notifies listeners once.
        if (previewWidth != width || previewHeight != height) {
            previewWidth = width;
            previewHeight = height;

            // A bound outside texture keeps its own buffer size. The default texture gets the new
            // size later, when bindSurfaceTexture(…, null) restores it.
            if (boundTexture == null) {
                defaultTexture.setDefaultBufferSize(previewWidth, previewHeight);
            }

            captureJni.onVideoSize(width, height);
            // Listeners are called while listenerLock is held, so a listener that adds or removes
            // listeners from another thread waits until the loop ends.
            synchronized (listenerLock) {
                for (RtcVideoFilter.VideoSizeListener size : listeners) {
                    size.onVideoSizeChange(previewWidth, previewHeight);
                }
            }
        }
    }

    @Override
    public void setPreviewSource(boolean natural) {
        captureJni.setPreviewSource(natural);
    }

    @Override
    public void setSkinWhitenParam(int frame, int type, float param) {
        captureJni.setSkinWhitenParam(captureJni.getContext(), frame, type, param);
    }

    @Override
    public void updateWatermark(Bitmap bmp, int frame, int marginLeft, int marginTop, float x, float y, float width, float height) {
        captureJni.updateWatermark(captureJni.getContext(), bmp, frame, marginLeft, marginTop, x, y, width, height);
    }

    @Override
    public void updateWatermarkPos(int frame, float x, float y, float width, float height) {
        captureJni.updateWatermarkPos(captureJni.getContext(), frame, x, y, width, height);
    }

    @Override
    public void setSourceId(String sourceId) {
        // A null stored id always counts as a change. A null sourceId is stored and sent to native
        // once.
        if (dataSource == null || !dataSource.equals(sourceId)) {
            dataSource = sourceId;
            captureJni.setDataSource(captureJni.getContext(), dataSource);
        }
    }

    @Override
    public void setOrientation(int deg, boolean isFrontCamera) {
        // VideoModule.applyOrientation passes deg as a quarter-turn count from 0 to 3, not
        // degrees.
        captureJni.setPreviewRange(deg);
        captureJni.setFrontCamera(isFrontCamera);
    }
}
