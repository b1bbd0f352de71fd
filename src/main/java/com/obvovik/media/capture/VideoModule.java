/*
 * Coordinates one RtcVideoCapturer with a VideoSurfaceFilter and an RtcVideoDataSource. The
 * constructor picks the filter and data source pair and, unless multiple video inputs are
 * configured, installs a Camera2 or Camera1 capturer. userAction counts outstanding camera
 * requests, so the capturer is opened on the first request and released when the count returns to
 * zero. Routed native messages start and stop capture per source id. Two orientation inputs are
 * kept: previewOrientation from the UI and an optional orientation override from setFacing.
 * applyOrientation merges them and adjusts for the camera facing before passing them to the
 * filter.
 */
package com.obvovik.media.capture;

import android.content.Context;
import android.os.Build;
import android.os.Message;

import com.obvovik.AppConfig;
import com.obvovik.DelayedExecutor;
import com.obvovik.call.SessionIdleListener;
import com.obvovik.jni.PlatformInfoListener;
import com.obvovik.jni.model.MediaNotify;
import com.obvovik.jni.model.PlatformInfo;
import com.obvovik.jni.model.VideoStreamRequest;
import com.obvovik.log.Loggers;
import com.obvovik.open.RtcGlobalConfig;
import com.obvovik.open.video.RtcVideoCapturer;
import com.obvovik.open.video.RtcVideoDataSource;
import com.obvovik.open.video.RtcVideoFilter;
import com.obvovik.open.video.RtcVideoInputListener;
import com.obvovik.router.EventHandler;
import com.obvovik.router.Route;
import com.obvovik.router.ServiceRegistry;
import com.obvovik.ui.RtcListenerRegistry;

import java.util.logging.Logger;

public class VideoModule implements VideoCaptureService, PlatformInfoListener, SessionIdleListener {

    static final Logger log = Loggers.getLogger("VideoModule");
    private RtcVideoCapturer videoCapturer;
    private VideoSurfaceFilter videoFilter;
    /**
     * Number of camera requests not yet released. releaseCamera clamps it at 0, so it never goes
     * negative.
     */
    private int userAction;
    private RtcVideoDataSource dataSource;
    private RtcListenerRegistry videoInputUi;
    /**
     * Stored as a quarter-turn count from 0 to 3, after normalisation in updatePreviewOrientation.
     */
    private int previewOrientation;
    /**
     * Quarter-turn override from setFacing. When it is null, previewOrientation is used instead.
     */
    private Integer orientation = null;

    private EventHandler messageHandler;

    public VideoModule(Context context, EventHandler messageHandler, boolean isTest) {

        this.messageHandler = messageHandler;

        // Test mode pairs GlVideoFilter with NullVideoDataSource. Otherwise frames go from
        // ImageReaderVideoFilter into NativeVideoDataSource.
        if (isTest) {
            dataSource = new NullVideoDataSource();
            videoFilter = new GlVideoFilter();
        } else {
            dataSource = new NativeVideoDataSource();
            videoFilter = new ImageReaderVideoFilter(dataSource);
        }
        videoInputUi = ServiceRegistry.createAsyncProxy(RtcListenerRegistry.class);

        EventHandler eventHandler = EventHandler.createThreaded("rtc_camera", -10);
        eventHandler.stop();

        // Registered under "rtc_camera", which is the name ImageReaderVideoFilter looks up to
        // receive ImageReader callbacks.
        DelayedExecutor.register(eventHandler);

        // With multiple inputs enabled, no capturer is installed, and the caller must call
        // setVideoCapture itself.
        if (RtcGlobalConfig.supportMultipleVideoInput()) {
            return; // 多路时，自行设定采集数据源
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Camera2Capture.isCamera2Supported(context)) {
            // True selects ImageReaderVideoFilter's ImageReader path for Camera2. False selects
            // its SurfaceTexture path for Camera1.
            videoFilter.setMirrored(true);
            setVideoCapture(new Camera2Capture(context));
        } else {
            videoFilter.setMirrored(false);
            setVideoCapture(new Camera1Capture());
        }

    }

    @Override
    public void onPlatformInfo(PlatformInfo platformInfo) {
        // Reads the field once into a local, because this method is not synchronized and
        // setVideoCapture may replace the capturer.
        final RtcVideoCapturer capture = videoCapturer;
        if (capture != null) {
            PlatformInfo.VideoInInfo videoIn = platformInfo.videoIn;
            capture.onParametersUpdated(videoIn.width, videoIn.height, videoIn.frameRate);
        }
    }

    @Route(3006)
    public synchronized void handleReleased(Message msg) {
        MediaNotify obj = (MediaNotify) msg.obj;
        log.info("handleReleased: videoCapturer=" + videoCapturer + ", userAction=" + userAction
                + ", sourceId=" + obj.sourceId);

        // Capture is stopped only when no local camera request is outstanding.
        if (userAction <= 0) {
            if (videoCapturer != null) {
                videoCapturer.onStopCapture(obj.sourceId);
            }
        }
    }

    @Route(3005)
    public synchronized void handleRequested(Message msg) {
        VideoStreamRequest videoStream = (VideoStreamRequest) msg.obj;

        log.info("handleRequested: videoCapturer=" + videoCapturer + ", userAction=" + userAction
                + ", sourceId=" + videoStream.sourceId);

        if (userAction >= 0) {
            if (videoCapturer != null) {
                videoCapturer.onStartCapture(videoStream.sourceId, videoStream.width, videoStream.height);
            }
        }
        // The source id and orientation are pushed even when no capturer is present, so the filter
        // is ready once one is set.
        videoFilter.setSourceId(videoStream.sourceId);
        applyOrientation();
    }

    @Override
    public void stopService() {
        log.info("resetCameraControl");
        // Clears all outstanding requests without calling the capturer.
        userAction = 0;
    }

    @Override
    public void onAllSessionsEnded() {
        log.info("onCallEnd: videoCapturer=" + videoCapturer + ", userAction=" + userAction);
    }

    @Override
    public RtcVideoFilter getVideoFilter() {
        return videoFilter;
    }

    @Override
    public synchronized void releaseCamera() {

        // Decrements first, so one release balances one request. Extra releases are clamped back
        // to 0 and still call onReleaseCamera each time.
        userAction--;

        log.info("releaseCamera: videoCapturer=" + videoCapturer + ", userAction=" + userAction);

        if (userAction <= 0) {
            userAction = 0;
            if (videoCapturer != null) {
                videoCapturer.onReleaseCamera();
            }
        }
    }

    @Override
    public synchronized void requestCamera() {
        userAction++;

        log.info("requestCamera: videoCapturer=" + videoCapturer + ", userAction=" + userAction);

        // Only the transition from 0 to 1 opens the camera, and further requests just raise the
        // count.
        if (userAction == 1) {
            if (videoCapturer != null) {
                videoCapturer.onRequestCamera();
            }
        }
    }

    @Override
    public synchronized void setVideoCapture(RtcVideoCapturer v) {
        // The old capturer is destroyed only when it differs from the new one. Passing the same
        // capturer again re-runs onCreate and the parameter push without destroying it.
        if (videoCapturer != null && !videoCapturer.equals(v)) {
            videoCapturer.onDestroy();
        }

        this.videoCapturer = v;
        videoCapturer.onCreate(dataSource, videoFilter);

        PlatformInfo platformInfo = AppConfig.getPlatformInfo();
        PlatformInfo.VideoInInfo videoIn = platformInfo.videoIn;
        // The capturer gets the current platform video parameters right away instead of waiting
        // for the next onPlatformInfo.
        videoCapturer.onParametersUpdated(videoIn.width, videoIn.height, videoIn.frameRate);
    }

    @Override
    public void setVideoInputListener(RtcVideoInputListener v) {
        videoInputUi.setVideoInputListener(v);
    }

    @Override
    public synchronized void switchCamera() {
        if (videoCapturer != null) {
            videoCapturer.onSwitchCamera();
        }
        // Switching cameras can change isFrontCamera, which decides the 1/3 swap in
        // applyOrientation.
        applyOrientation();
    }

    @Override
    public void updatePreviewOrientation(int v) {
        // Values 0 to 3 are treated as quarter turns and other values as degrees. Both end up as
        // quarter turns: 2 becomes 180 and then 2, and 270 becomes 3. Degrees that are not a
        // multiple of 90 are truncated, so 45 becomes 0.
        if (v == 0 || v == 1 || v == 2 || v == 3) {
            previewOrientation = v * 90;
        } else {
            previewOrientation = v;
        }

        previewOrientation /= 90;
        applyOrientation();
    }

    @Route(5003)
    public void handleNoInput(Message msg) {
        log.severe("handleNoInput: " + msg.what);
        //提示采集异常，需要回调/提示UI
        if (videoCapturer != null) {
            videoCapturer.notifyVideoNoInput();
        }

        // Message.obtain(msg) forwards a copy, which keeps the message being handled separate from
        // the one sent on.
        messageHandler.sendMessage(Message.obtain(msg));
    }

    @Override
    public void setFacing(Integer v) {
        if (v != null) {
            int overallOrientation = v;
            // Uses the same normalisation as updatePreviewOrientation: 1 becomes 1, and 90 becomes
            // 1.
            if (v == 0 || v == 1 || v == 2 || v == 3) {
                overallOrientation = v * 90;
            }

            overallOrientation /= 90;
            orientation = overallOrientation;
        } else {
            orientation = null;
        }

        applyOrientation();
        // Native rotation is on only while an override exists. A null argument clears the override
        // and turns it off.
        videoFilter.setEnabled(orientation != null);
    }

    private void applyOrientation() {
        // The override from setFacing wins. Without one, the UI preview orientation is used.
        Integer overallOrientation = orientation;
        if (overallOrientation == null) {
            overallOrientation = previewOrientation;
        }

        // With no capturer, the camera is treated as back-facing.
        boolean frontCamera = videoCapturer != null && videoCapturer.isFrontCamera();

        // For a back camera, 90 and 270 degrees are exchanged. For example, previewOrientation 1
        // is sent as 3, while a front camera keeps 1. Values 0 and 2 pass through unchanged.
        if (!frontCamera) {
            if (overallOrientation == 3) {
                overallOrientation = 1;
            } else if (overallOrientation == 1) {
                overallOrientation = 3;
            }
        }

        log.info("updatePreviewOrientation: isFront=" + frontCamera + ", range=" + overallOrientation);

        videoFilter.setOrientation(overallOrientation, frontCamera);
    }
}
