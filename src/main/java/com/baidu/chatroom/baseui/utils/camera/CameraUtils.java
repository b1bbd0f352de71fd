/*
 * Owns one shared front-facing camera for the whole process. Views call openCamera, read the
 * camera back with getCamera, then start a preview on a SurfaceHolder or SurfaceTexture. Starting
 * a preview first sets the frame rate, preview size, NV21 format and display rotation. The chosen
 * preview size is written back into the width and height fields, so later setups ask for that same
 * size again. releaseCamera stops and frees the camera and clears the field, so the next
 * openCamera opens it afresh. Each step catches and logs its own exceptions instead of throwing.
 */
package com.baidu.chatroom.baseui.utils.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;

import com.baidu.chatroom.common.utils.DeviceInfoUtil;
import com.baidu.chatroom.common.utils.JsonUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

@SuppressWarnings("deprecation")
public class CameraUtils {
    private static String TAG = "CameraUtils:";
    private Logger LOGGER = Logger.getLogger(TAG);

    /**
     * The holder class is loaded on the first getInstance call, and the single instance is created
     * at that moment.
     */
    private static class CameraUtilsHolder {
        public static CameraUtils instance = new CameraUtils();
    }

    public static CameraUtils getInstance() {
        return CameraUtilsHolder.instance;
    }

    private Camera mCamera;
    /**
     * Requested preview size; initCamera overwrites both fields with the size it actually set.
     */
    private int CAMERA_PREVIEW_WIDTH = 1024;
    private int CAMERA_PREVIEW_HEIGHT = 576;

    private CameraUtils() {

    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Opens only a front-facing camera, the first one found. With none, mCamera stays null and
     * getCamera returns null. Does nothing while a camera is already held.
     */
    public void openCamera() {
        try {
            if (mCamera == null) {
                CameraInfo cameraInfo = new CameraInfo();

                int n = Camera.getNumberOfCameras();
                for (int i = 0; i < n; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                        mCamera = Camera.open(i);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initCamera(Camera camera) {
        if (null == camera) {
            return;
        }

        try {
            Parameters parameters = camera.getParameters();

            List<Integer> previewFrameRates = parameters.getSupportedPreviewFrameRates();
            // Picks the lowest supported rate: the list is sorted ascending and its first entry is
            // used, so [30, 15, 24] gives 15.
            int last = calculateFrameRates(previewFrameRates, null);

            LOGGER.info("the camera0 rate:=" + last);
            parameters.setPreviewFrameRate(last);

            List<Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            // Gives exactly 1024x576 if the camera lists it, otherwise the largest-area size.
            Size perfectSize = calculatePerfectSize(supportedPreviewSizes, CAMERA_PREVIEW_WIDTH,
                CAMERA_PREVIEW_HEIGHT, CalculateType.Lower);
            parameters.setPreviewSize(perfectSize.width, perfectSize.height);

            Size previewSize = parameters.getPreviewSize();
            // Read back from the parameters so the fields hold the size that will be applied, not
            // the size that was requested.
            CAMERA_PREVIEW_WIDTH = previewSize.width;
            CAMERA_PREVIEW_HEIGHT = previewSize.height;

            LOGGER.info("the camera size:width=" + CAMERA_PREVIEW_WIDTH + "，height="
                + CAMERA_PREVIEW_HEIGHT);
            parameters.setPreviewFormat(ImageFormat.NV21);

            // Rotation comes from the device info string, not from the camera's own orientation.
            camera.setDisplayOrientation(getsetDisplayOrientation());
            camera.setParameters(parameters);
        } catch (Exception e) {
            Log.e(TAG, "initCamera: error");
            e.printStackTrace();
        }
    }

    /**
     * Maps the device info string to a display rotation: 180 for "MTK", and 0 for the other listed
     * values and for anything unmatched.
     */
    public int getsetDisplayOrientation() {

        String mMediaType = DeviceInfoUtil.getDeviceInfo("rtc_init_params_info");
        Log.e(TAG, "getsetDisplayOrientation:the mMediaType is:" + mMediaType);
        int winDegrees = 0;
        switch (mMediaType) {
            case "R58":
                winDegrees = 0;
                break;
            case "MTK":
                winDegrees = 180;
                break;
            case "RK3326":
                winDegrees = 0;
                break;
            case "X8_MTK8167S":
                winDegrees = 0;
                break;
        }
        return winDegrees;
    }

    public void setStartPreview(Camera camera, SurfaceHolder mHolder) {
        if (camera == null) {
            Log.e(TAG, "setStartPreview:camera is null");
            return;
        }

        try {
            // Configures the camera before attaching the holder and starting preview; any failure
            // is logged and the preview stays off.
            initCamera(camera);
            camera.setPreviewDisplay(mHolder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "setStartPreview: error");
            e.printStackTrace();
        }
    }

    /**
     * Works only on the held camera; if openCamera found none, the call does nothing beyond
     * logging.
     */
    public void doStartPreview(SurfaceTexture mHolder) {
        Log.i(TAG, "doStartPreview...");
        if (null != mCamera) {
            try {
                initCamera(mCamera);
                mCamera.setPreviewTexture(mHolder);
                mCamera.startPreview();
            } catch (Exception e) {
                Log.e(TAG, "doStartPreview: error");
                e.printStackTrace();
            }
        }
    }

    private Size calculatePerfectSize(List<Size> supportedPreviewSizes, int width, int height,
        CalculateType type) {
        // Sorts the caller's list in place, ascending by area, so the fallback below is the
        // largest size. For example, 640x480, 1024x576 and 1280x720 with no exact match returns
        // 1280x720. An empty list throws on get, and initCamera catches it.
        sortList(supportedPreviewSizes);

        for (Size size : supportedPreviewSizes) {
            if (width == size.width && height == size.height) {
                return size;
            }
        }
        LOGGER.info("the supportedPreviewSizes is: " + JsonUtil.toJson(supportedPreviewSizes));
        return supportedPreviewSizes.get(supportedPreviewSizes.size() - 1);
    }

    private Integer calculateFrameRates(List<Integer> previewFrameRates, CalculateType type) {
        Collections.sort(previewFrameRates, new CompareFrameRates());
        LOGGER.info("the camera rates:=" + previewFrameRates.toString());
        return previewFrameRates.get(0);
    }

    private class CompareAreaSize implements Comparator<Size> {

        @Override
        public int compare(Size lhs, Size rhs) {
            // Areas are computed as long so large products cannot overflow int; 1024x576 = 589824
            // against 1280x720 = 921600 gives -1.
            return Long.signum((long) lhs.width * lhs.height - (long) rhs.width * rhs.height);
        }
    }

    private class CompareFrameRates implements Comparator<Integer> {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            return Long.signum(lhs - rhs);
        }
    }

    private void sortList(List<Size> previewSize) {
        Collections.sort(previewSize, new CompareAreaSize());
    }

    public void releaseCamera() {
        LOGGER.info("releaseCamera:" + mCamera);
        if (mCamera != null) {
            // The callback is cleared and the preview stopped before release; the field is nulled
            // so openCamera can open a camera again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }

    }
}
