/*
 * Singleton that logs the current account into the RTC service and reacts to its lifecycle. access
 * builds a token and extension data and builds an RtcContext with this object as its callback.
 * onPostInit then caches the context and configures audio, video and a websocket service that acts
 * as its connection listener. onAuthStatusChanged forwards each auth result to registered
 * RtcCallBack listeners and, on expired or invalid tokens, triggers up to three account logins to
 * obtain a fresh token. liveLoginOut resets the cached context.
 */
package com.obvovik.chatroom.websocket.plugin.rtc.business;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.util.Log;

import com.baidu.chatroom.common.ContextUtil;
import com.baidu.chatroom.common.utils.DeviceInfoUtil;
import com.baidu.chatroom.interfaces.base.ChatRoomConstants;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.obvovik.chatroom.websocket.plugin.rtc.config.XYConfig;
import com.obvovik.chatroom.websocket.plugin.rtc.meida.CameraService;
import com.obvovik.chatroom.websocket.plugin.service.WebsocketService;
import com.obvovik.open.RtcAuthListener;
import com.obvovik.open.RtcContext;
import com.obvovik.open.RtcContextCache;
import com.obvovik.open.RtcExtend;
import com.obvovik.open.RtcGlobalConfig;
import com.obvovik.open.audio.RtcAudioService;
import com.obvovik.open.video.RtcVideoService;
import com.obvovik.ui.DebugToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class RtcSdkImpl implements RtcContext.Callback {
    private static Logger LOGGER = Logger.getLogger("RtcSdkImpl");
    private String mMediaType;
    /**
     * Copy-on-write, so listeners can be added or removed while onAuthStatusChanged is iterating.
     */
    private List<RtcCallBack> callBacks;
    private RtcAuthListener.AuthStatus mCurrentAuthStatus;
    // 注意：此处是对rtc重新进行access的重试机制，非重新启动rtc的重试机制
    private int mRetryRtcTokenAuthFail = 0;

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SDK {
        private static RtcSdkImpl INSTANCE = new RtcSdkImpl();
    }

    private RtcSdkImpl() {
        callBacks = new CopyOnWriteArrayList<>();
    }

    public static RtcSdkImpl getInstance() {
        return SDK.INSTANCE;
    }

    public void addRtcCallBack(RtcCallBack rtcCallBack) {
        if (!callBacks.contains(rtcCallBack)) {
            callBacks.add(rtcCallBack);
        }
    }

    public void removeRtcCallback(RtcCallBack rtcCallBack) {
        callBacks.remove(rtcCallBack);
    }


    /**
     * rtc客户端接入
     */
    public synchronized void access(String appId, String callNumber, String token, String name) {
        // access is synchronized, so overlapping calls build their contexts one at a time.
        DebugToken rtcToken = new DebugToken(appId, callNumber, token);

        // The debug flag selects the RTC environment; each call allows at most four incoming video
        // streams.
        if (ChatRoomConstants.isDebug()) {
            rtcToken.rtcEnv = "BD_DEV";
        } else {
            rtcToken.rtcEnv = "ONLINE";
        }
        rtcToken.maxRxVideoCount = 4;
        RtcExtend rtcExtend = new RtcExtend("com.baidu.chatroom");
        rtcExtend.callerNumber = callNumber;
        rtcExtend.displayName = name;
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
            rtcExtend.rotation = 0;
        } catch (Exception e) {
            LOGGER.severe(Log.getStackTraceString(e));
        }
        // Stored for onPostInit, which picks the audio work mode from it, so access must run
        // before the context finishes initialising.
        mMediaType = DeviceInfoUtil.getDeviceInfo("rtc_init_params_info");
        rtcExtend.mediaCustomKey = "AndroidApp";
        LOGGER.info("rtcExtend.mediaCustomKey is ::: " + mMediaType);
        // Enables the video filter to which onPostInit later adds skin whitening.
        RtcContext.Builder.create(ContextUtil.getInstance().getContext())
                .setCallback(RtcSdkImpl.getInstance())
                .setToken(rtcToken)
                .setExtend(rtcExtend)
                .enableConsoleLog(true)
                .enableVideoFilter()
                .build();
        LOGGER.info("end to access");
    }

    @Override
    public void onPreInit(Context context) {
        // do nothing
    }

    @Override
    public void onPostInit(Context context, RtcContext rtcContext) {
        // 相关传输配置在这里进行
        LOGGER.severe("onPostInit 0");
        // Cached so that liveLoginOut can reset this context later.
        RtcContextCache.set(rtcContext);
        LOGGER.severe("onPostInit 1");
        LOGGER.severe("onPostInit 4");
        RtcAudioService audioService = rtcContext.getAudioService();
        LOGGER.severe("onPostInit 8.1");
        if (XYConfig.enableAudioManager) {
            audioService.enableHeadsetManager();
        }
        // All four handled modes capture at 16000 with the same input and output sample settings
        // and music-stream playback, differing only in the AudioCapture arguments; any other mode
        // leaves audio unconfigured here.
        XYConfig.WorkMode workMode = XYConfig.getWorkMode(mMediaType);
        LOGGER.info("init work mode is ::: " + workMode.name());
        switch (workMode) {
            case PUFFER:
                audioService.setAudioInputSampleInfo(16000, 2, 0, 20);
                audioService.setAudioCapturer(new AudioCapture(1, 0x10001, true));
                audioService.setAudioOutputStreamType(AudioManager.STREAM_MUSIC);
                audioService.setAudioOutputSampleInfo(16000, 1);
                break;
            case PUFFER1S_1C:
                audioService.setAudioInputSampleInfo(16000, 2, 0, 20);
                audioService.setAudioCapturer(new AudioCapture(1, AudioFormat.CHANNEL_IN_STEREO, true));
                audioService.setAudioOutputStreamType(AudioManager.STREAM_MUSIC);
                audioService.setAudioOutputSampleInfo(16000, 1);
                break;
            case PUFFER1L:
                audioService.setAudioInputSampleInfo(16000, 2, 0, 20);
                audioService.setAudioCapturer(new AudioCapture(1, AudioFormat.CHANNEL_IN_STEREO, true));
                audioService.setAudioOutputStreamType(AudioManager.STREAM_MUSIC);
                audioService.setAudioOutputSampleInfo(16000, 1);
                break;
            case PUFFERX8:
                audioService.setAudioInputSampleInfo(16000, 2, 0, 20);
                audioService.setAudioCapturer(new AudioCapture(1001, 3, true));
                audioService.setAudioOutputStreamType(AudioManager.STREAM_MUSIC);
                audioService.setAudioOutputSampleInfo(16000, 1);
                break;
        }

        LOGGER.severe("onPostInit 9");
        RtcVideoService videoService = rtcContext.getVideoService();
        LOGGER.severe("onPostInit 9.1");
        videoService.setVideoInputListener(() -> LOGGER.severe("video no input"));
        // A custom camera capturer is installed only when multiple video inputs are supported;
        // otherwise no capturer is set here.
        if (RtcGlobalConfig.supportMultipleVideoInput()) {
            CameraService.init(context);
            videoService.setVideoCapture(CameraService.INSTANCE);
        }
        LOGGER.severe("onPostInit 10");
        // A new WebsocketService is created and registered on every initialisation, then wired to
        // the live service and set as the connection listener.
        WebsocketService websocketService = new WebsocketService();
        ChatRoomServiceMgr.getIns().addService(websocketService);
        websocketService.setRtcLiveService(rtcContext.getLiveService());
        rtcContext.setConnectionListener(websocketService);

        rtcContext.getVideoService().getVideoFilter().addSkinWhiten();
    }

    @Override
    public void onAuthStatusChanged(RtcAuthListener.AuthStatus authStatus) {
        if (authStatus.success) {
            LOGGER.info("接入成功:" + authStatus.failCode);
        } else {
            LOGGER.info("接入失败:" + authStatus.failCode);
        }

        // Listeners see every status, including successes, before the retry logic below runs.
        for (RtcCallBack callBack : callBacks) {
            if (callBack != null) {
                callBack.onAuthStatusChanged(authStatus);
            }
        }
        // 接入鉴权无误
        if (RtcAuthListener.AuthFailCode.NO_ERROR.equals(authStatus.failCode)) {
            // A successful auth resets the retry budget, so a later token failure can again
            // trigger up to three logins.
            mRetryRtcTokenAuthFail = 0;
        }

        // 账号行为异常，重新请求token再接入鉴权
        else if (RtcAuthListener.AuthFailCode.TOKEN_EXPIRED.equals(authStatus.failCode) || RtcAuthListener.AuthFailCode.TOKEN_INVALID.equals(authStatus.failCode)) {
            // mCurrentAuthStatus still holds the previous status here, so a token failure right
            // after an other-device-login status triggers no login.
            if (mCurrentAuthStatus == null || mCurrentAuthStatus.failCode != RtcAuthListener.AuthFailCode.OTHER_DEVICE_LOGIN) {
                // Counts attempts since the last success: three expired-token results in a row
                // give counts 1, 2 and 3 with a login each, and a fourth gets none.
                if (mRetryRtcTokenAuthFail < 3) {
                    // 最多重试3次：重新登录以获取新token
                    mRetryRtcTokenAuthFail++;
                    IAccountService accountService = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
                    if (accountService != null) {
                        accountService.login();
                    }
                }
            }
        }
        // Updated last, so the check above compares against the preceding status.
        mCurrentAuthStatus = authStatus;
    }

    public void liveLoginOut() {
        // Null until onPostInit has cached a context, in which case nothing happens.
        RtcContext rtcContext = RtcContextCache.get();
        if (rtcContext != null) {
            rtcContext.reset();
        }
    }

    /**
     * Listener for the auth results forwarded by onAuthStatusChanged.
     */
    public interface RtcCallBack {

        void onAuthStatusChanged(RtcAuthListener.AuthStatus authStatus);
    }
}
