/*
 * Shared base for both camera backends. It holds the requested capture size, the filter that
 * receives frames and the preview size, and the opened flag and lock used by subclasses. Public
 * lifecycle calls reduce to the subclass methods closeCamera, updateCameraFacing and
 * onRequestCamera. onStartCapture closes the camera first when the size changes, so the next open
 * picks a new preview size. selectBestSize maps the requested width and height to a supported
 * camera size.
 */
package com.obvovik.media.capture;

import android.hardware.Camera;
import android.util.Size;

import com.obvovik.log.Loggers;
import com.obvovik.open.video.RtcVideoCapturer;
import com.obvovik.open.video.RtcVideoDataSource;
import com.obvovik.open.video.RtcVideoFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public abstract class VideoCapture implements RtcVideoCapturer {
    final Object lock = new Object();
    protected static final Logger log = Loggers.getLogger("VideoCapture");
    private static final String poolName = "video_capture_pool";

    /**
     * Static, so onParametersUpdated changes the default size for every instance. resetParameters
     * copies it into width and height.
     */
    private static int sWidth = 1280, sHeight = 720;
    private String sourceId;
    private int width, height;
    AtomicBoolean opened = new AtomicBoolean(false);
    /**
     * Stays at -1 until a camera size has been chosen.
     */
    int previewWidth = -1, previewHeight = -1;
    RtcVideoFilter filter;

    /**
     * filter must already be set by onCreate, because the size is pushed to it here.
     */
    void updatePreviewSize(int pWidth, int pHeight) {
        previewWidth = pWidth;
        previewHeight = pHeight;

        filter.setPreviewSize(previewWidth, previewHeight);

        log.info("setPreviewSize: " + previewWidth + ", height=" + previewHeight);
    }

    abstract void updateCameraFacing();

    /**
     * Subclasses call this first and then reset their own facing.
     */
    void resetParameters() {
        sourceId = poolName;
        width = sWidth;
        height = sHeight;
    }

    @Override
    public void notifyVideoNoInput() {
        log.info("notifyVideoNoInput");
        closeCamera();
        onRequestCamera();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onCreate(RtcVideoDataSource dataSource, RtcVideoFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onParametersUpdated(int width, int height, int frameRate) {
        log.info("onParametersUpdated: width=" + width + ", height=" + height + ", frameRate=" + frameRate);

        if (sWidth != width || sHeight != height) {
            sWidth = width;
            sHeight = height;
            resetParameters();
        }
    }

    @Override
    public void onReleaseCamera() {
        closeCamera();
        resetParameters();
    }

    @Override
    public synchronized void onStartCapture(String sourceId, int width, int height) {
        if (this.sourceId == null || !this.sourceId.equals(sourceId)) {
            this.sourceId = sourceId;
        }

        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            closeCamera();
        }

        updateCameraFacing();

        log.info("onStartCapture: sourceId=" + this.sourceId + ", width=" + this.width + ", height=" + this.height);
        onRequestCamera();
    }

    @Override
    public void onStopCapture(String sourceId) {
        log.info("onStopCapture: sourceId=" + this.sourceId);
        closeCamera();
    }

    @Override
    public void onUpdatePreviewOrientation(int degrees) {
        log.info("onUpdatePreviewOrientation: " + degrees);
    }

    /**
     * Wraps each Camera.Size as a Size and runs selectBestSize. It then returns the first original
     * entry with equal width and height, or null if nothing was chosen.
     */
    Camera.Size selectCameraSize(List<Camera.Size> previewSizes) {
        Camera.Size result = null;

        Size[] supportedSizes = new Size[previewSizes.size()];
        for (int i = 0; i < supportedSizes.length; i++) {
            Camera.Size sz = previewSizes.get(i);
            supportedSizes[i] = new Size(sz.width, sz.height);
        }
        Size size = selectBestSize(supportedSizes);

        if (size != null) {
            for (Camera.Size sz : previewSizes) {
                if (sz.width == size.getWidth() && sz.height == size.getHeight()) {
                    result = sz;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Sizes are split into three buckets. The first holds sizes with the requested aspect ratio
     * where YuvConverter.isPowerOfTwoMultiple holds on the width, the second other same-ratio
     * sizes, and the third all other ratios. Buckets are tried in that order, each sorted by
     * ascending height, and the first size at least as tall as the requested height wins. For a
     * 1280x720 request, a bucket holding 1920x1080 and 1280x720 yields 1280x720; a bucket holding
     * only 640x480 passes to the next. Returns null on null or empty input or when nothing is tall
     * enough.
     */
    Size selectBestSize(Size[] previewSizes) {
        Size result = null;
        if (previewSizes == null || previewSizes.length == 0) {
            return result;
        } else {
            final int sameRatioSizesSamePowerOfTwo = 0;
            final int sameRatioSizes = 1;
            final int differentRatioSizes = 2;
            List[] sizesTypes = new List[3];
            for (int i = 0; i < 3; i++) {
                sizesTypes[i] = new ArrayList<>();
            }

            YuvConverter.AspectRatio targetAspectRatio = YuvConverter.computeAspectRatio(width, height);
            for (Size size : previewSizes) {
                YuvConverter.AspectRatio aspectRatio = YuvConverter.computeAspectRatio(size.getWidth(), size.getHeight());
                if (aspectRatio.isSameAs(targetAspectRatio)) {
                    if (YuvConverter.isPowerOfTwoMultiple(size.getWidth(), this.width)) {
                        sizesTypes[sameRatioSizesSamePowerOfTwo].add(size);
                    } else {
                        sizesTypes[sameRatioSizes].add(size);
                    }
                } else {
                    sizesTypes[differentRatioSizes].add(size);
                }
            }

            boolean nativeFound = false;
            for (int i = 0; i < sizesTypes.length; i++) {
                Collections.sort(sizesTypes[i], new Comparator<Size>() {
                    @Override
                    public int compare(Size o1, Size o2) {
                        return Integer.compare(o1.getHeight(), o2.getHeight());
                    }
                });
                for (Size size : (List<Size>)sizesTypes[i]) {
                    log.info("try size: " + size.getWidth() + ", " + size.getHeight() + ", for type " + i);
                    // 优先选择高度不小于采集高度的尺寸
                    if (size.getHeight() >= this.height) {
                        result = size;
                        nativeFound = true;
                        break;
                    }
                }
                if (nativeFound) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Empty default; each subclass supplies its own teardown.
     */
    protected void closeCamera() {
    }
}
