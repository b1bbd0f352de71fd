/*
 * Routes recording messages to per-request listeners and turns finished recording files into
 * RecordFileInfo results for a single file listener. The message handlers cast msg.obj and
 * dispatch start and stop events by request code, or to every registered listener when the code is
 * Integer.MIN_VALUE. Request codes come from one static counter. VideoCapturerRecordSession adds
 * its state listener to the singleton's map when it is built and removes it on release.
 * Screen-based sessions must first accept an OK activity result with their own request code before
 * their start, stop or capture calls do anything.
 */
package com.obvovik.open.call;

import android.app.Activity;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import com.obvovik.AppConfig;
import com.obvovik.DelayedExecutor;
import com.obvovik.log.LogManager;
import com.obvovik.log.Loggers;
import com.obvovik.jni.model.PlatformInfo;
import com.obvovik.jni.model.RecordFileDesc;
import com.obvovik.jni.model.RecordFragmentInfo;
import com.obvovik.jni.model.RecordingState;
import com.obvovik.jni.model.RecordingStateInfo;
import com.obvovik.recording.CaptureSession;
import com.obvovik.router.Route;
import com.obvovik.utils.FileUtil;
import com.obvovik.utils.JsonUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public class RtcRecordFactory {

    private static final Logger LOGGER = Loggers.getLogger("RtcRecordFactory");

    /**
     * Shared request code counter; createVideoCapturerRecordSession pre-increments it, so the
     * first session gets 10087, the next 10088.
     */
    private static int RTC_REQUEST_CODE = 10086;

    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public final static RtcRecordFactory INSTANCE = new RtcRecordFactory();

    private RtcRecordFactory() {
    }

    /**
     * Maps request code to a VideoCapturerRecordSession's state listener; every access goes
     * through the synchronized helpers below.
     */
    private SparseArray<RecordStateListener> recordStateCallbackMap = new SparseArray<>();

    /**
     * Single receiver for finished files; while it is null, handleRecordFileReady leaves the files
     * untouched.
     */
    private RecordFileListener recordFileListener;

    @Route(3062)
    private void handleRecordFileReady(Message msg) {
        // Expects msg.obj to be a RecordFileDesc; any other type throws ClassCastException.
        RecordFileDesc recordFileDesc = (RecordFileDesc) msg.obj;
        if (recordFileListener == null) {//没有主动监听文件生成将不进行任何操作
            return;
        }
        onRecordFileReady(recordFileDesc);
    }

    @Route(3064)
    private void handlerLocalRecordStateChanged(Message msg) {
        RecordingStateInfo stateInfo = (RecordingStateInfo) msg.obj;
        // States other than starting and stopping are ignored; calling equals on the constant
        // means a null state matches neither branch.
        if (RecordingState.RECORDING_STATE_STARTING.equals(stateInfo.state)) {
            onRecordStart(stateInfo.requestCode);
        } else if (RecordingState.RECORDING_STATE_STOPING.equals(stateInfo.state)) {
            onRecordStop(stateInfo.requestCode);
        }
    }


    /**
     * Builds a RecordFileInfo from names relative to the recording directory. Metadata comes from
     * the first listed file that exists and has text, and then all listed metadata files are
     * deleted before the info is passed on. If metaDataFileName is null, no info is delivered, but
     * the .cmd cleanup still runs.
     */
    private void onRecordFileReady(RecordFileDesc desc) {
        LOGGER.info("onRecordFileReady: " + desc);
        RecordFileInfo recordFileInfo = new RecordFileInfo(desc.requestCode);

        // Paths are built without checking that the files exist; the listener receives them as
        // given.
        recordFileInfo.mp4File = new File(LogManager.getRecordingDir(), desc.mp4FileName);
        recordFileInfo.imageFile = new File(LogManager.getRecordingDir(), desc.thumnailFileName);

        if (desc.metaDataFileName != null) {
            for (String metaDataFileName : desc.metaDataFileName) {
                if (TextUtils.isEmpty(metaDataFileName)) {
                    continue;
                }
                File metaDataFile = new File(LogManager.getRecordingDir(), metaDataFileName);
                if (!metaDataFile.exists()) {
                    continue;
                }
                String data = FileUtil.readAllLines(metaDataFile);
                if (!TextUtils.isEmpty(data)) {
                    // The JSON is parsed as RecordFragmentInfo and converted with toMetaData;
                    // break keeps the first usable file, so for names [a, b] where a is empty
                    // text, b supplies the metadata.
                    recordFileInfo.metaData = JsonUtil.toObject(data, RecordFragmentInfo.class).toMetaData();
                    break;
                }
            }
            // Second pass deletes every non-empty listed name, so metadata files are removed
            // whether or not they were read.
            for (String metaDataFileName : desc.metaDataFileName) {
                if (TextUtils.isEmpty(metaDataFileName)) {
                    continue;
                }
                File metaDataFile = new File(LogManager.getRecordingDir(), metaDataFileName);
                metaDataFile.delete();
            }
            // Hands off to the RecordFileInfo overload, which may delete the thumbnail and mp4.
            onRecordFileReady(recordFileInfo);
        }
        //删除所有的自动生成的命令文件
        File[] crashTxtFiles = LogManager.getRecordingDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".cmd");
            }
        });
        // listFiles returns null when the directory cannot be listed, hence the check.
        if (crashTxtFiles != null) {
            for (File f : crashTxtFiles) {
                f.delete();
            }
        }
    }

    private void onRecordStart(int requestCode) {
        // Integer.MIN_VALUE acts as a broadcast code; listeners are taken from a snapshot, so
        // callbacks run without the lock held.
        if (Integer.MIN_VALUE == requestCode) {
            for (RecordStateListener listener : snapshotRecordStateListeners()) {
                listener.onRecordStart();
            }
            return;
        }
        // An unknown request code is only logged; no listener is called.
        RecordStateListener listener = getRecordStateListener(requestCode);
        if (listener == null) {
            LOGGER.severe("onRecordStart: not found callback for " + requestCode);
            return;
        }
        listener.onRecordStart();
    }

    private void onRecordStop(int requestCode) {
        if (Integer.MIN_VALUE == requestCode) {
            for (RecordStateListener listener : snapshotRecordStateListeners()) {
                // Stop events always carry an empty record id.
                listener.onRecordStop("");
            }
            return;
        }
        final RecordStateListener listener = getRecordStateListener(requestCode);
        if (listener == null) {
            LOGGER.severe("onRecordStop: not found callback for " + requestCode);
            return;
        }
        listener.onRecordStop("");
    }

    private synchronized void putRecordStateListener(int requestCode, RecordStateListener listener) {
        recordStateCallbackMap.put(requestCode, listener);
    }

    private synchronized void removeRecordStateListener(int requestCode) {
        recordStateCallbackMap.remove(requestCode);
    }

    private synchronized RecordStateListener getRecordStateListener(int requestCode) {
        return recordStateCallbackMap.get(requestCode);
    }

    /**
     * Copies the values in key order while locked, so callers can notify listeners unlocked even
     * if a callback adds or removes a listener.
     */
    private synchronized RecordStateListener[] snapshotRecordStateListeners() {
        RecordStateListener[] listeners = new RecordStateListener[recordStateCallbackMap.size()];
        for (int i = 0; i < listeners.length; i++) {
            listeners[i] = recordStateCallbackMap.valueAt(i);
        }
        return listeners;
    }

    /**
     * Synchronized on the singleton so two callers never get the same code; the session
     * constructor registers stateCallback under that code.
     */
    public synchronized VideoCapturerRecordSession createVideoCapturerRecordSession(RecordStateListener stateCallback) {
        int requestCode = ++RTC_REQUEST_CODE;
        return new VideoCapturerRecordSession(stateCallback, requestCode);
    }

    public File getRecordingDirectory() {
        return LogManager.getRecordingDir();
    }

    public synchronized void setRecordFileListener(RecordFileListener listener) {
        this.recordFileListener = listener;
    }


    /**
     * Delivers the info to the current listener. With no listener set, the thumbnail and mp4 are
     * deleted. They are also deleted when the listener returns true, so only a false return leaves
     * them on disk. Deleted file fields are set to null on the info object.
     */
    private void onRecordFileReady(RecordFileInfo recordFileInfo) {
        // Reads the field once, so a concurrent setRecordFileListener cannot change it between the
        // null check and the call.
        final RecordFileListener cb = this.recordFileListener;
        if (cb == null) {
            LOGGER.severe("onRecordFileReady: not found callback, file been deleted");
            if (recordFileInfo.imageFile != null) {
                recordFileInfo.imageFile.delete();
                recordFileInfo.imageFile = null;
            }
            if (recordFileInfo.mp4File != null) {
                recordFileInfo.mp4File.delete();
                recordFileInfo.mp4File = null;
            }
            return;
        }
        if (cb.onRecordFileReady(recordFileInfo)) {
            //已处理
            if (recordFileInfo.imageFile != null) {
                recordFileInfo.imageFile.delete();
                recordFileInfo.imageFile = null;
            }
            if (recordFileInfo.mp4File != null) {
                recordFileInfo.mp4File.delete();
                recordFileInfo.mp4File = null;
            }
        }
    }

    /**
     * Common session state: a handler from the rtc_common executor, the request code that links
     * activity results and state events, the platform's video-input info for sizes, and a ready
     * flag that gates operations.
     */
    private static abstract class Session {
        final Handler handler = DelayedExecutor.getHandler("rtc_common");
        final int requestCode;
        final PlatformInfo.VideoInInfo video;
        final AtomicBoolean ready;

        public Session(int requestCode) {
            this.requestCode = requestCode;
            this.video = AppConfig.getPlatformInfo().videoIn;
            ready = new AtomicBoolean(false);
        }

        public abstract void release();

    }

    public static abstract class ScreenSession extends Session {
        private final MediaProjectionManager mediaProjectionManager;
        private MediaProjection mediaProjection;

        ScreenSession(int requestCode, MediaProjectionManager mediaProjectionManager) {
            super(requestCode);
            this.mediaProjectionManager = mediaProjectionManager;
        }

        abstract Surface getSurface();

        /**
         * A mismatched request code or non-OK result returns false and changes nothing. The first
         * accepted result creates the projection and a virtual display that mirrors to the
         * subclass surface at the video size with density 1. Later calls skip that and return
         * true. With a null manager, ready still becomes true but no display is created.
         */
        public synchronized boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            LOGGER.info("onActivityResult: requestCode=" + requestCode + ", requestCode=" + resultCode);
            if (requestCode != this.requestCode) {
                LOGGER.severe("onActivityResult: requestCode " + requestCode + "!=" + this.requestCode);
                return false;
            }
            if (resultCode != Activity.RESULT_OK) {
                return false;
            }
            // compareAndSet makes sure only one accepted result creates a projection.
            if (ready.compareAndSet(false, true)) {
                if (mediaProjectionManager != null) {
                    mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
                    mediaProjection.createVirtualDisplay("rtc_screen", video.width, video.height,
                            1, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, getSurface(), null, handler);
                }
            }
            return ready.get();
        }

        @Override
        public synchronized void release() {
            // Clearing the reference makes repeated release calls do nothing.
            if (mediaProjection != null) {
                mediaProjection.stop();
                mediaProjection = null;
            }
        }
    }

    /**
     * Each call returns whether the underlying capture session accepted it.
     */
    public interface RecordSession {
        boolean startRecord();

        boolean stopRecord(boolean immediately);

        void release();
    }

    /**
     * Records the screen projection into an mp4 capture session; it becomes usable only after
     * onActivityResult accepts a result.
     */
    public static class ScreenRecordSession extends ScreenSession implements RecordSession {
        private CaptureSession session;

        private ScreenRecordSession(RecordStateListener stateCallback, int requestCode, MediaProjectionManager mediaProjectionManager) {
            super(requestCode, mediaProjectionManager);
            // stateCallback goes straight to the capture session and is not put into the factory
            // map, so broadcast state events from onRecordStart and onRecordStop do not reach it.
            session = new com.obvovik.record.Mp4RecordSession(handler, stateCallback, video.width, video.height, requestCode);
        }

        @Override
        Surface getSurface() {
            return session.getSurface();
        }

        @Override
        public synchronized void release() {
            // Stops the projection before releasing the capture session whose surface the virtual
            // display writes to.
            super.release();
            session.release();
        }

        @Override
        public boolean startRecord() {
            // Before an accepted activity result, this logs and returns false without touching the
            // capture session.
            if (ready.get()) {
                return session.start();
            } else {
                LOGGER.severe("session tot ready");
                return false;
            }
        }

        @Override
        public boolean stopRecord(boolean immediately) {
            if (ready.get()) {
                return session.stop(immediately);
            } else {
                LOGGER.severe("session tot ready");
                return false;
            }
        }
    }

    /**
     * Records from the video capturer; it needs no projection permission, so it is ready as soon
     * as it is built.
     */
    public static class VideoCapturerRecordSession extends Session implements RecordSession {
        private final CaptureSession session;

        VideoCapturerRecordSession(RecordStateListener stateCallback, int requestCode) {
            super(requestCode);
            session = new com.obvovik.record.ControllerRecordSession(handler, video.width, video.height, requestCode);
            ready.set(true);
            // From here until release, state events for this request code reach stateCallback.
            RtcRecordFactory.INSTANCE.putRecordStateListener(requestCode, stateCallback);
        }


        @Override
        public synchronized void release() {
            // Removes the listener first, so no state events reach it once the capture session is
            // being torn down.
            RtcRecordFactory.INSTANCE.removeRecordStateListener(requestCode);
            session.release();
        }

        @Override
        public boolean startRecord() {
            return session.start();
        }

        @Override
        public boolean stopRecord(boolean immediately) {
            return session.stop(immediately);
        }
    }

    /**
     * Takes single screenshots from the projection surface and reports them through the
     * ScreenshotListener given to the capture session.
     */
    public static class ScreenshotSession extends ScreenSession {
        private CaptureSession session;

        private ScreenshotSession(ScreenshotListener screenshotListener, int requestCode, MediaProjectionManager mediaProjectionManager) {
            super(requestCode, mediaProjectionManager);
            session = new com.obvovik.record.ScreenshotSession(handler, screenshotListener, video.width, video.height, requestCode);
        }

        @Override
        Surface getSurface() {
            return session.getSurface();
        }

        @Override
        public synchronized void release() {
            super.release();
            session.release();
            // Drops the capture session reference once released.
            session = null;
        }

        public boolean screenshot() {
            if (ready.get()) {
                return session.capture();
            } else {
                LOGGER.severe("session tot ready");
                return false;
            }
        }
    }

    /**
     * Plain holder for one recording fragment's details, filled by RecordFragmentInfo.toMetaData
     * when a file is reported.
     */
    public static class MetaData {
        public String recordingId;
        public int fragmentId;
        public boolean endFragment;

        public String fragmentName;
        public String imageName;
        public long startTime;
        public long endTime;
        public int duration;
        public String cryptoKey;

        @Override
        public String toString() {
            return "MetaData{" +
                    "recordingId='" + recordingId + '\'' +
                    ", fragmentId=" + fragmentId +
                    ", endFragment=" + endFragment +
                    ", fragmentName='" + fragmentName + '\'' +
                    ", imageName='" + imageName + '\'' +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", duration=" + duration +
                    ", cryptoKey='" + cryptoKey + '\'' +
                    '}';
        }
    }

    /**
     * requestCode is fixed at construction; imageFile is filled in later.
     */
    public static class ScreenshotResult {
        public final int requestCode;
        public File imageFile;

        public ScreenshotResult(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public String toString() {
            return "ScreenshotResult{" +
                    "requestCode=" + requestCode +
                    ", imageFile=" + imageFile +
                    '}';
        }
    }

    /**
     * Adds the mp4 and parsed metadata to the thumbnail held in imageFile; the factory sets file
     * fields to null after deleting them.
     */
    public static class RecordFileInfo extends ScreenshotResult {

        public File mp4File;
        public MetaData metaData;

        public RecordFileInfo(int requestCode) {
            super(requestCode);
        }

        @Override
        public String toString() {
            return "RecordFileInfo{" +
                    "requestCode=" + requestCode +
                    ", imageFile=" + imageFile +
                    ", mp4File=" + mp4File +
                    ", metaData=" + metaData +
                    '}';
        }
    }

    public interface RecordStateListener {
        void onRecordStart();

        void onRecordStop(String recordId);
    }

    public interface ScreenshotListener {
        void onCompleted(ScreenshotResult screenshotResult, String path);
    }

    /**
     * Returning true makes the factory delete the thumbnail and mp4 after this call; false leaves
     * them for the caller.
     */
    public interface RecordFileListener {
        boolean onRecordFileReady(RecordFileInfo recordFileInfo);
    }

}
