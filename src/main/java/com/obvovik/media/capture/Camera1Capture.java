/*
 * Drives a legacy android.hardware.Camera for preview. onRequestCamera opens the camera at
 * facingIndex, picks a preview size with the base class's selectBestSize logic and requests NV21.
 * For an ImageReaderVideoFilter it then attaches a reusable callback buffer, and in every case it
 * renders into the filter's SurfaceTexture. The inherited opened flag makes open and close
 * idempotent, and closeCamera undoes the steps in reverse. onSwitchCamera closes the camera,
 * toggles facingIndex and reopens.
 */
package com.obvovik.media.capture;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

class Camera1Capture extends VideoCapture {
    private Camera camera;
    /**
     * The same value is passed to Camera.open as a camera index and compared with the CameraInfo
     * facing constants, so camera index 1 is treated as the front camera.
     */
    private AtomicInteger facingIndex = new AtomicInteger();

    Camera1Capture() {
        log.info("VideoCapture1.init");
    }

    /**
     * If no supported size qualifies, the camera keeps its default preview size and previewWidth
     * and previewHeight keep their old values. If NV21 is missing, the default format stays.
     * Nothing reaches the device until the single setParameters call at the end.
     */
    private void configureParameters() {
        Camera.Parameters parameters = camera.getParameters();
        final Camera.Size previewSize = selectCameraSize(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;

            log.info("mPreviewSize: mPreviewWidth=" + previewWidth + ", mPreviewHeight=" + previewHeight);

            parameters.setPreviewSize(previewWidth, previewHeight);

            updatePreviewSize(previewSize.width, previewSize.height);
        }

        List<Integer> formats = parameters.getSupportedPreviewFormats();
        if (formats.contains(ImageFormat.NV21)) {
            parameters.setPreviewFormat(ImageFormat.NV21);
        } else {
            log.severe("preview format unspported!");
        }

        camera.setParameters(parameters);
    }

    /**
     * Size and format are read back from the camera, so this must run after configureParameters.
     * One buffer of width*height*3/2 bytes is queued; for example, 1280x720 gives 1382400 bytes.
     */
    private void setPreviewBuffer() {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        int format = parameters.getPreviewFormat();
        if (format == ImageFormat.UNKNOWN) {
            // unknown为0, 为了兼容getBitsPerPixel, 设置为NV21
            format = ImageFormat.NV21;
        }
        int bufferSize = size.width * size.height * ImageFormat.getBitsPerPixel(format) / 8;
        log.info(String.format(Locale.getDefault(), "setPreviewBuffer: format=%d, width=%d, height=%d, size=%d", format, size.width, size.height, bufferSize));
        camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]); // 这里由于是NV21
        camera.setPreviewCallbackWithBuffer((ImageReaderVideoFilter)filter);
    }

    /**
     * Only the call that flips opened from true to false does the teardown, so repeated calls do
     * nothing. Preview is stopped before the callback is cleared and the camera is released.
     */
    @Override
    protected void closeCamera() {
        if (opened.compareAndSet(true, false)) {
            log.info("closeCamera");
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * With two or more cameras, index 1 (CAMERA_FACING_FRONT) is chosen. With exactly one camera,
     * index 0 is chosen.
     */
    @Override
    void updateCameraFacing() {
        if (Camera.CameraInfo.CAMERA_FACING_FRONT < Camera.getNumberOfCameras()) {
            facingIndex.set(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            facingIndex.set(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    @Override
    void resetParameters() {
        super.resetParameters();
        updateCameraFacing();
    }

    //查看是否为前置摄像头
    @Override
    public boolean isFrontCamera() {
        return facingIndex.get() == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public void onRequestCamera() {
        // opened is set before the open attempt, so a second call while a camera is open returns
        // at once.
        if (!opened.compareAndSet(false, true)) {
            return;
        }
        try {
            camera = Camera.open(facingIndex.get());
            configureParameters();

            if (filter instanceof ImageReaderVideoFilter) {
                setPreviewBuffer();
            }

            camera.setPreviewTexture(filter.getSurfaceTexture());
            camera.startPreview();
        } catch (Exception e) {
            log.severe(Log.getStackTraceString(e));
            // Any failure, including one inside Camera.open, goes through closeCamera. That resets
            // opened so a later request can retry, and camera may still be null at that point.
            closeCamera();
        }
    }

    @Override
    public void onSwitchCamera() {
        log.info("onSwitchCamera");
        // The current index is read before closeCamera, then flipped between 0 and 1, and the
        // camera is reopened on the new index.
        int newFacing = facingIndex.get();
        closeCamera();
        facingIndex.set(newFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        onRequestCamera();
    }
}
