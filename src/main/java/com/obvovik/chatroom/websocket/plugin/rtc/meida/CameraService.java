package com.obvovik.chatroom.websocket.plugin.rtc.meida;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.obvovik.open.video.RtcVideoCapturer;
import com.obvovik.open.video.RtcVideoDataSource;
import com.obvovik.open.video.RtcVideoFilter;

import java.util.logging.Logger;

/**
 * Camera capturer the app installs itself when the SDK takes several video inputs: a Camera1
 * preview whose NV21 frames go to the SDK's data source under the requested source id.
 */
public final class CameraService implements RtcVideoCapturer, Camera.PreviewCallback {
    private static final Logger LOGGER = Logger.getLogger("CameraService");

    public static CameraService INSTANCE;

    private Camera camera;
    private SurfaceTexture dummyTexture;
    private RtcVideoDataSource dataSource;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int width = 1280;
    private int height = 720;
    private int frameRate = 15;
    private String sourceId;
    private long startTime;

    private CameraService() {
    }

    public static synchronized void init(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new CameraService();
        }
    }

    @Override
    public synchronized void onCreate(RtcVideoDataSource dataSource, RtcVideoFilter videoFilter) {
        this.dataSource = dataSource;
    }

    @Override
    public synchronized void onDestroy() {
        onReleaseCamera();
        dataSource = null;
    }

    @Override
    public synchronized void onRequestCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(findCamera(facing));
            Camera.Parameters p = camera.getParameters();
            p.setPreviewSize(width, height);
            p.setPreviewFrameRate(frameRate);
            camera.setParameters(p);
        } catch (RuntimeException e) {
            LOGGER.severe("open camera failed: " + e);
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }
    }

    @Override
    public synchronized void onReleaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        sourceId = null;
    }

    @Override
    public synchronized void onSwitchCamera() {
        facing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        String id = sourceId;
        if (camera != null) {
            onReleaseCamera();
            onRequestCamera();
            if (id != null) {
                onStartCapture(id, width, height);
            }
        }
    }

    @Override
    public boolean isFrontCamera() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public void onUpdatePreviewOrientation(int degree) {
        if (camera != null) {
            camera.setDisplayOrientation(degree);
        }
    }

    @Override
    public synchronized void onParametersUpdated(int width, int height, int rate) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        }
        if (rate > 0) {
            this.frameRate = rate;
        }
    }

    @Override
    public synchronized void onStartCapture(String sourceId, int width, int height) {
        onParametersUpdated(width, height, 0);
        onRequestCamera();
        if (camera == null) {
            return;
        }
        this.sourceId = sourceId;
        this.startTime = System.currentTimeMillis();
        try {
            if (dummyTexture == null) {
                dummyTexture = new SurfaceTexture(0);
            }
            camera.setPreviewTexture(dummyTexture);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            LOGGER.severe("start preview failed: " + e);
        }
    }

    @Override
    public synchronized void onStopCapture(String sourceId) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
        this.sourceId = null;
    }

    @Override
    public void notifyVideoNoInput() {
        LOGGER.severe("video no input, sourceId=" + sourceId);
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera cam) {
        RtcVideoDataSource ds = dataSource;
        if (ds == null || sourceId == null || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        ds.putYuvData_NV21(sourceId, (int) (System.currentTimeMillis() - startTime),
                size.width, size.height, isFrontCamera(), data);
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }
}
