/*
 * Runs live broadcasts on top of the shared CallEngine. startLive and joinLive register the status
 * listener and place a call whose mode marks the caller as starter or joiner, and they store its
 * index in callIndex. An index of 0 means no live call is running. The @Route handlers receive
 * engine messages while a live call runs. For messages that belong to it, they rewrite
 * message.what to 7002, 7003 or 7004 and return true. A call exception on the live call is turned
 * into a synthetic disconnected state. Mute and exit act only when callIndex is above 0.
 */
package com.obvovik.call;

import android.os.Message;

import com.obvovik.jni.CallEngine;
import com.obvovik.jni.model.CallException;
import com.obvovik.jni.model.LayoutSubMode;
import com.obvovik.open.call.RtcCallStateInfo;
import com.obvovik.open.call.RtcReason;
import com.obvovik.open.live.RtcLiveMessageListener;
import com.obvovik.open.live.RtcLiveService;
import com.obvovik.open.live.RtcLiveStatusListener;
import com.obvovik.open.uri.RtcConferenceUri;
import com.obvovik.open.video.RtcConfereeLayouts;
import com.obvovik.router.EventHandler;
import com.obvovik.router.Route;
import com.obvovik.router.ServiceRegistry;
import com.obvovik.ui.RtcListenerRegistry;
import com.obvovik.video.SurfaceTextureHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class LiveServiceImpl implements RtcLiveService {
    private static final Logger logger = Logger.getLogger("LiveModule");

    private CallEngine engine;
    private EventHandler callStateHandler;
    private RtcListenerRegistry uiController;
    private EventHandler liveHandler;
    private RtcConferenceUri conferenceUri;
    private RtcLiveMessageListener messageListener;
    /**
     * A value of 0 means no live call. It is reset to 0 only by a disconnect or an exception for
     * this index, not by exitLive itself.
     */
    private int callIndex;
    private boolean isLiveStarter;

    public LiveServiceImpl(CallEngine engine, EventHandler callStateHandler, EventHandler liveHandler) {
        logger.info("created");
        this.engine = engine;
        this.callStateHandler = callStateHandler;
        this.liveHandler = liveHandler;
        this.uiController = ServiceRegistry.createAsyncProxy(RtcListenerRegistry.class);
    }

    /**
     * callIndex is assigned before makeCall, so the audio-only muteVideo call that follows passes
     * its callIndex > 0 check. The URI string is passed twice to makeCall.
     */
    private void enterLive(RtcConferenceUri uri, LiveMode liveMode, boolean starter) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("call_type","0");
        extras.put("push", false);
        extras.put("pstn",false);
        callIndex = engine.prepareCall();
        isLiveStarter = starter;
        conferenceUri = uri;
        String callMode = starter ? "CallMode_StartLive" : "CallMode_JoinLive";
        String uriStr = uri.getUri();
        engine.makeCall(callIndex,uriStr,null,callMode, null,extras, "", uriStr);
        if (LiveMode.AudioOnly.equals(liveMode)) {
            muteVideo(true);
        }
    }

    @Override
    public void attentionAnchor(int anchorLabel) {
        logger.info("attentionAnchor: " + anchorLabel);
        engine.setLayoutForceTarget(anchorLabel);
    }

    @Route(3003)
    public boolean handleCallStateChanged(Message message) {
        if (callIndex == 0) {
            return true;
        }
        RtcCallStateInfo info = (RtcCallStateInfo) message.obj;
        logger.info("handleCallStateChanged: " + callIndex + ", " + info);
        if (info.callIndex == callIndex) {
            message.what = 7002;
            if (RtcCallStateInfo.CallState.CALL_STATE_DISCONNECTED.equals(info.state)) {
                callIndex = 0;
                isLiveStarter = false;
            }
        }
        return true;
    }



    @Route(3025)
    public boolean handleLayoutChanged(Message message) {
        if (callIndex == 0) {
            return true;
        }
        message.what = 7003;
        RtcConfereeLayouts layouts = (RtcConfereeLayouts) message.obj;
        if (layouts.layouts.isEmpty()) {
            logger.info("handleLayoutChanged: onDetachedAllWindow");
            SurfaceTextureHandler.onDetachedAllWindow();
        }
        return true;
    }


    @Override
    public void changeDisplayMode(DisplayMode displayMode) {
        logger.info("changeDisplayMode: " + displayMode);
        if (DisplayMode.TvWall.equals(displayMode)) {
            engine.setLayoutSubMode(LayoutSubMode.kLayoutSubModeSubMxN);
        } else if (DisplayMode.Focus.equals(displayMode)) {
            engine.setLayoutSubMode(LayoutSubMode.kLayoutSubModeSub1xN);
        }
    }

    @Route(3033)
    public boolean handleConfereeStateChanged(Message message) {
        if (callIndex == 0) {
            return true;
        }
        message.what = 7004;
        return true;
    }

    @Route(6003)
    public void handleLiveMessage(Message message) {
        if (messageListener != null) {
            messageListener.onReceiveMessage(message.arg1, (String)message.obj);
        }
    }

    @Override
    public void exitLive() {
        logger.info("exitLive: " + callIndex);
        if (callIndex > 0) {
            engine.dropCall(callIndex, RtcReason.STATUS_OK.name(), "");
        }
    }

    @Override
    public void joinLive(RtcConferenceUri liveUri, LiveMode liveMode, RtcLiveStatusListener listener) {
        logger.info("joinLive: " + liveUri);
        uiController.setLiveStatusListener(listener);
        enterLive(liveUri, liveMode, false);
    }

    @Override
    public void muteAudio(boolean mute) {
        logger.info("muteAudio: callIndex=" + callIndex + ", " + mute);
        if (callIndex > 0) {
            engine.mute(callIndex, MediaTypeConstants.MEDIA_TYPE_AUDIO, mute, "MuteByUser");
        }
    }

    @Override
    public void muteVideo(boolean mute) {
        logger.info("muteVideo: callIndex=" + callIndex + ", " + mute);
        if (callIndex > 0) {
            engine.mute(callIndex, MediaTypeConstants.MEDIA_TYPE_PEOPLE_VIDEO, mute, "MuteByUser");
        }
    }

    @Override
    public void sendWsMessage(int type, String data, String header) {
        engine.sendWsMessage(type, data, header);
    }

    @Override
    public void setMessageListener(RtcLiveMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    @Override
    public void startLive(RtcConferenceUri liveUri, LiveMode liveMode, RtcLiveStatusListener listener) {
        logger.info("startLive: " + liveUri);
        uiController.setLiveStatusListener(listener);
        enterLive(liveUri, liveMode, true);
    }

    @Override
    public byte[] takeLocalPicture() {
        // The picture comes from the local preview whose id is LocalPreviewID, so it does not
        // depend on callIndex.
        return engine.takePicture("LocalPreviewID");
    }

    @Route(3021)
    public boolean handleCallException(Message message) {
        if (callIndex == 0) {
            return true;
        }
        CallException e = (CallException) message.obj;
        logger.warning("handleCallException: " + e);
        if (e.callIndex == callIndex) {
            RtcCallStateInfo info = new RtcCallStateInfo();
            info.callIndex = e.callIndex;
            info.state = RtcCallStateInfo.CallState.CALL_STATE_DISCONNECTED;
            try {
                RtcReason reason = RtcReason.valueOf(e.exception);
                info.reason = reason;
            } catch (Exception ignored) {
                info.reason = RtcReason.STATUS_OK;
            }
            message.what = 7002;
            message.obj = info;
            callIndex = 0;
            isLiveStarter = false;
        }
        return true;
    }


}
