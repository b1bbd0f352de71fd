/*
 * Drives the camera2 API. onRequestCamera finds the first camera whose LENS_FACING equals facing,
 * picks a YUV_420_888 output size with selectBestSize and opens the camera asynchronously on an
 * executor. DeviceStateCallback then wraps the device, and configureSession starts a repeating
 * TEMPLATE_RECORD request into the filter's Surface. State is guarded by lock, and the opening
 * flag covers both a pending and a finished open. requestId is bumped on every open and close, so
 * a device that finishes opening after a close or a newer request is discarded.
 */
package com.obvovik.media.capture;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.obvovik.DelayedExecutor;
import com.obvovik.call.InternalCallService;
import com.obvovik.router.ServiceRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

class Camera2Capture extends VideoCapture {
    /**
     * Generation counter. Each DeviceStateCallback keeps the value current at its openCamera call,
     * and onOpened compares the two to spot stale results.
     */
    private int requestId;
    private CameraManager cameraManager;
    /**
     * Holds a LENS_FACING value: 0 is treated as front and 1 as back, by isFrontCamera and
     * onSwitchCamera.
     */
    private int facing = 0;

    private Size previewSize;
    private String cameraId;
    private CameraCaptureSession captureSession;
    /**
     * True from the start of onRequestCamera until closeCamera or a failed open, so it covers the
     * whole asynchronous open and not only a finished one.
     */
    private AtomicBoolean opening = new AtomicBoolean(false);
    private CaptureRequest.Builder requestBuilder;
    private CaptureRequest request;
    /**
     * Set only in onOpened while the request is still current. Its closed flag lets a late
     * onConfigured notice that the camera was closed.
     */
    private CameraDeviceWrapper session;
    /**
     * Limits the Camera2OpenFail statistic to one report per instance.
     */
    private boolean firstFailure = true;

    Camera2Capture(Context context) {
        log.info("VideoCapture2.init");

        cameraManager =  (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    //查看是否为前置摄像头
    @Override
    public boolean isFrontCamera() {
        return facing == 0;
    }

    @Override
    public void onRequestCamera() {
        synchronized (lock) {
            // Runs under lock. A second request is rejected until the first is closed or fails.
            if (!opening.compareAndSet(false, true)) {
                return;
            }
            ++requestId;
            log.info("onRequestCamera");
            // Cleared so that a size left over from an earlier camera cannot pass the null check
            // below.
            previewSize = null;
            cameraId = null;
            try {
                for (String camera : cameraManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(camera);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    // Only the first camera with this facing and a stream map is used. If it has
                    // no usable size, the break below ends the search instead of trying another
                    // camera with the same facing.
                    if (facing != null && facing == this.facing) {
                        StreamConfigurationMap configurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                        if (configurationMap == null) {
                            continue;
                        }
                        cameraId = camera;
                        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                        previewSize = selectBestSize(configurationMap.getOutputSizes(ImageFormat.YUV_420_888));
                        // No size qualified, so the supported formats and sizes are logged for
                        // diagnosis. previewSize stays null, which abandons the open.
                        if (previewSize == null) {
                            for (int supportFormat : configurationMap.getOutputFormats()) {
                                log.severe("---- supportFormat: " + supportFormat);
                                Size[] supportSizes = configurationMap.getOutputSizes(supportFormat);
                                if (supportSizes != null) {
                                    for (Size supportSize : supportSizes) {
                                        log.severe("------ supportSize: " + supportSize);
                                    }
                                }
                            }
                            break;
                        }

                        updatePreviewSize(previewSize.getWidth(), previewSize.getHeight());
                        log.info("mPreviewSize: mPreviewWidth=" + previewWidth + ", mPreviewHeight=" + previewHeight + ", mSensorOrientation=" + sensorOrientation);
                        break;
                    }
                }
            } catch (Exception e) {
                log.severe(Log.getStackTraceString(e));
            }

            // Also reached when getCameraIdList or a characteristics query threw. opening is
            // cleared so a later request can try again.
            if (previewSize == null) {
                log.severe("not found match size, do not open camera");
                opening.set(false);
                if (firstFailure) {
                    firstFailure = false;
                    InternalCallService service = ServiceRegistry.createAsyncProxy(InternalCallService.class);
                    service.getStatistic("Camera2OpenFail");
                }
                return;
            }

            try {
                // The callback captures requestId as incremented above. The open completes on the
                // rtc_camera executor.
                cameraManager.openCamera(cameraId, new DeviceStateCallback(this, requestId), DelayedExecutor.get("rtc_camera"));
            } catch (Exception e) {
                opening.set(false);
                log.severe(Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onSwitchCamera() {
        log.info("onSwitchCamera");
        // The camera is closed first so the flip applies to the next open. facing toggles between
        // 0 and 1.
        closeCamera();
        if (facing == 0) {
            facing = 1;
        } else {
            facing = 0;
        }
        onRequestCamera();
    }

    /**
     * Called from onOpened with lock held and session already set. Only a VideoSurfaceFilter
     * contributes a Surface; with any other filter the output list is empty. The builder is kept
     * in a field because onConfigured builds the request later.
     */
    private void configureSession() {
        try {
            List<Surface> surfaces = new ArrayList<>();
            if (filter instanceof VideoSurfaceFilter) {
                surfaces.add(((VideoSurfaceFilter)filter).getSurface());
            }

            // 配置预览的capturesession
            requestBuilder = session.createRequestBuilder(CameraDevice.TEMPLATE_RECORD);
            for (Surface surface : surfaces) {
                requestBuilder.addTarget(surface);
            }
            session.createSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    synchronized (lock) {
                        // The parameter shadows the field, hence the qualified name. closeCamera
                        // may have run between createSession and this callback, and in that case
                        // the new capture session is ignored.
                        if (Camera2Capture.this.session == null || Camera2Capture.this.session.isClosed()) {
                            return;
                        }

                        captureSession = session;
                        try {
                            // preview.
                            requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                            // The request is built once and repeated with no capture listener.
                            request = requestBuilder.build();

                            captureSession.setRepeatingRequest(request, null, null);
                        } catch (CameraAccessException e) {
                            log.severe(Log.getStackTraceString(e));
                        }
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    log.severe("onConfigureFailed: " + session);
                }
            }, null);
        } catch (CameraAccessException e) {
            log.severe(Log.getStackTraceString(e));
        }
    }

    /**
     * After sorting, the smallest LENS_FACING wins, so with front (0) and back (1) cameras the
     * front one is preferred. If no facing can be read or the query fails, facing falls back to 0.
     */
    @Override
    void updateCameraFacing() {
        List<Integer> facingList = new ArrayList<>();
        try {
            for (String camera : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(camera);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null) {
                    facingList.add(facing);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(facingList);

        if (!facingList.isEmpty()) {
            facing = facingList.get(0);
        } else {
            facing = 0;
        }
    }

    /**
     * Besides the base reset and a fresh facing, this forgets the last chosen camera and size.
     */
    @Override
    void resetParameters() {
        super.resetParameters();
        updateCameraFacing();
        previewSize = null;
        cameraId = null;
    }

    @Override
    protected void closeCamera() {
        synchronized (lock) {
            // Acts only when opening was true, so duplicate calls from onDisconnected, onError and
            // the public API do nothing. requestId is bumped first so a device still being opened
            // is closed when it arrives. The capture session closes before the device, and then
            // the surface filter is released.
            if (opening.compareAndSet(true, false)) {
                ++requestId;
                log.info("closeCamera");
                try {
                    if (captureSession != null) {
                        captureSession.close();
                        captureSession = null;
                    }
                    if (session != null) {
                        session.close();
                        session = null;
                    }
                    if (filter instanceof VideoSurfaceFilter) {
                        ((VideoSurfaceFilter)filter).release();
                    }
                } catch (Exception e) {
                    log.severe(Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Decides from the first camera that reports both a LENS_FACING and a hardware level: LEGACY
     * gives false and any other level gives true. Returns false if no camera reports both or if
     * querying fails.
     */
    static boolean isCamera2Supported(Context context) {
        int[] unsupportedHardware = new int[] {
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
        };
        log.info("getCameraService.start supportCamera2Api");
        CameraManager manager =  (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        log.info("getCameraService.stop supportCamera2Api");
        try {
            for (String camera : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(camera);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null) {
                    Integer type = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                    if (type != null) {
                        boolean supportCamera2Api = true;
                        for (int unsupported : unsupportedHardware) {
                            if (type == unsupported) {
                                supportCamera2Api = false;
                                break;
                            }
                        }
                        log.info("supportCamera2Api: " + supportCamera2Api);
                        return supportCamera2Api;
                    }
                }
            }
        } catch (Exception exception) {
            log.log(Level.SEVERE, "supportCamera2Api error", exception);
        }
        log.info("getCameraService.end supportCamera2Api: false");

        return false;
    }

    /**
     * Static, with an explicit outer reference. requestId is the generation at the time of the
     * open.
     */
    private static class DeviceStateCallback extends CameraDevice.StateCallback {
        private final Camera2Capture outer;
        private final int requestId;

        private DeviceStateCallback(Camera2Capture outer, int requestId) {
            this.outer = outer;
            this.requestId = requestId;
        }

        @Override
        public void onOpened(CameraDevice cameraDevice) {
            synchronized (outer.lock) {
                // A newer request or a close happened after this open began, so the device is
                // closed at once and not stored.
                if (outer.requestId != requestId) {
                    try {
                        cameraDevice.close();
                    } catch (Exception e) {
                        log.severe("onOpened: " + e.getLocalizedMessage());
                    }
                    return;
                }
                log.info("onOpened: " + cameraDevice);
                outer.session = new CameraDeviceWrapper(cameraDevice);
                // 这儿要触发预览逻辑了
                outer.configureSession();
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // Both disconnect and error go through closeCamera, which does nothing if the camera
            // is already closed.
            outer.closeCamera();
        }

        @Override
        public void onError(CameraDevice cameraDevice, int i) {
            outer.closeCamera();
        }
    }

    /**
     * Pairs the CameraDevice with a flag that close sets, which onConfigured reads.
     */
    private static class CameraDeviceWrapper {
        private CameraDevice device;
        private boolean closed;

        CameraDeviceWrapper(CameraDevice device) {
            this.device = device;
            this.closed = false;
        }

        void createSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler) throws CameraAccessException {
            device.createCaptureSession(outputs, callback, handler);
        }

        boolean isClosed() {
            return closed;
        }

        CaptureRequest.Builder createRequestBuilder(int template) throws CameraAccessException {
            return device.createCaptureRequest(template);
        }

        void close() {
            device.close();
            closed = true;
        }
    }
}
