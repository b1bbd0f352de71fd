/*
 * Turns incoming event callbacks, each carrying a JSON string, into Android Message objects and
 * routes each one to one of four EventHandlers: main, audio, video or record. Most methods parse
 * the string with JsonUtil into a model class, sometimes convert it to an API type, set an event
 * code in what and post it, with arg1 carrying a second value for a few events. notifyPlatformInfo
 * calls a PlatformInfoListener proxy from ServiceRegistry instead of posting, and onOauthChange
 * reads its JSON with org.json directly. The handlers are fixed at construction and shared by all
 * calls.
 */
package com.obvovik.jni;

import android.os.Message;

import com.obvovik.jni.model.CallEventReport;
import com.obvovik.jni.model.CallException;
import com.obvovik.jni.model.CallReplaceInfo;
import com.obvovik.jni.model.CallStateChangeInfo;
import com.obvovik.jni.model.ConfereeLayoutInfo;
import com.obvovik.jni.model.ConfereeLayoutList;
import com.obvovik.jni.model.ConfereeStateInfo;
import com.obvovik.jni.model.ConnectStatusInfo;
import com.obvovik.jni.model.HowlingInfo;
import com.obvovik.jni.model.IncomingCall;
import com.obvovik.jni.model.MediaNotify;
import com.obvovik.jni.model.MessageInfo2;
import com.obvovik.jni.model.ParticipantInfo;
import com.obvovik.jni.model.PlatformInfo;
import com.obvovik.jni.model.RecordFileDesc;
import com.obvovik.jni.model.RecordStatusInfo;
import com.obvovik.jni.model.RecordingStateInfo;
import com.obvovik.jni.model.UploadFileInfo;
import com.obvovik.jni.model.UploadLogInfo;
import com.obvovik.jni.model.UriListInfo;
import com.obvovik.jni.model.VideoStatusChanged;
import com.obvovik.jni.model.VideoStreamRequest;
import com.obvovik.open.RtcAuthListener;
import com.obvovik.open.video.RtcConfereeLayout;
import com.obvovik.open.video.RtcConfereeLayouts;
import com.obvovik.router.EventHandler;
import com.obvovik.router.ServiceRegistry;
import com.obvovik.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDispatcher implements NativeEventListener {

    /**
     * Routing targets: audio gets the audio stream and audio no-input events, video gets the video
     * stream and video no-input events, record gets recording, roster, upload-log and connection
     * events, and main gets the rest.
     */
    private EventHandler mainHandler;
    private EventHandler audioHandler;
    private EventHandler videoHandler;
    private EventHandler recordHandler;

    /**
     * All four handlers must be non-null, because the constructor stores them unchecked and every
     * posting method dereferences its handler when its event arrives.
     */
    public EventDispatcher(EventHandler mainHandler,
                           EventHandler audioHandler,
                           EventHandler videoHandler,
                           EventHandler recordHandler) {
        this.mainHandler = mainHandler;
        this.audioHandler = audioHandler;
        this.videoHandler = videoHandler;
        this.recordHandler = recordHandler;
    }

    /**
     * Posts a bare message with what 5001 and no obj or args, so the receiver learns only that the
     * event happened.
     */
    @Override
    public void notifyAudioNoInput(String callInfo) {
        // Message.obtain reuses a pooled Message, and after sendMessage the handler's queue owns
        // it, so it must not be touched again here.
        Message msg = Message.obtain();
        msg.what = 5001;
        audioHandler.sendMessage(msg);
    }

    /**
     * This event is not queued: the parsed PlatformInfo goes straight to the proxy that
     * ServiceRegistry.createSyncProxy returns, inside this call.
     */
    @Override
    public void notifyPlatformInfo(String buildInfo) {
        PlatformInfo pfInfo = JsonUtil.toObject(buildInfo, PlatformInfo.class);
        PlatformInfoListener listener = ServiceRegistry.createSyncProxy(PlatformInfoListener.class);
        listener.onPlatformInfo(pfInfo);
    }

    @Override
    public void notifyVideoNoInput(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 5003;
        videoHandler.sendMessage(msg);
    }

    @Override
    public void onActiveSpeakerChanged(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3017;
        msg.obj = JsonUtil.toObject(callInfo, ParticipantInfo.class);
        mainHandler.sendMessage(msg);
    }

    /**
     * The four audio stream methods share one shape: parse a MediaNotify and post it to the audio
     * handler. They differ only in code: 3009 requested, 3011 received, 3010 released and 3012
     * removed.
     */
    @Override
    public void onAudioStreamReceived(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3011;
        msg.obj = JsonUtil.toObject(callInfo, MediaNotify.class);
        audioHandler.sendMessage(msg);
    }

    @Override
    public void onAudioStreamReleased(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3010;
        msg.obj = JsonUtil.toObject(callInfo, MediaNotify.class);
        audioHandler.sendMessage(msg);
    }

    @Override
    public void onAudioStreamRemoved(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3012;
        msg.obj = JsonUtil.toObject(callInfo, MediaNotify.class);
        audioHandler.sendMessage(msg);
    }

    @Override
    public void onAudioStreamRequested(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3009;
        msg.obj = JsonUtil.toObject(callInfo, MediaNotify.class);
        audioHandler.sendMessage(msg);
    }

    @Override
    public void onCallEventReport(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3049;
        msg.obj = JsonUtil.toObject(callInfo, CallEventReport.class);
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onCallException(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3021;
        msg.obj = JsonUtil.toObject(callInfo, CallException.class);
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onCallMsgSendRequest(String callInfo) {
        // Not implemented on the Java side
        throw new RuntimeException("wrong method call");
    }

    /**
     * The receiver gets the CallReplaced built by toCallReplaced, with remoteUri already turned
     * into peerUri, not the parsed CallReplaceInfo.
     */
    @Override
    public void onCallReplace(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3037;
        msg.obj = JsonUtil.toObject(callInfo, CallReplaceInfo.class).toCallReplaced();
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onCallStateChanged(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3003;
        CallStateChangeInfo stateInfo = JsonUtil.toObject(callInfo, CallStateChangeInfo.class);
        // arg1, old call index
        msg.arg1 = stateInfo.oldCallIndex;
        // toCallStateInfo does not copy oldCallIndex, so arg1 set above is the only place the
        // receiver finds it.
        msg.obj = stateInfo.toCallStateInfo();
        mainHandler.sendMessage(msg);
    }

    /**
     * Same IncomingCall payload as onIncommingCall, but with code 3036 and isFromConf forced true
     * whatever the JSON says, so a receiver can tell the two sources apart.
     */
    @Override
    public void onConfCall(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3036;
        IncomingCall incoming = JsonUtil.toObject(callInfo, IncomingCall.class);
        incoming.isFromConf = true;
        msg.obj = incoming;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onConfereeStateChanged(String callInfo) {
        ConfereeStateInfo stateInfo = JsonUtil.toObject(callInfo, ConfereeStateInfo.class);
        Message msg = Message.obtain();
        msg.what = 3035;
        // toConfereeState flattens the nested CallResultInfo into an RtcConfereeState.
        msg.obj = stateInfo.toConfereeState();
        mainHandler.sendMessage(msg);
    }

    /**
     * The connection status code goes in arg1 and the status text in obj; the parsed statusCode
     * field is not sent on.
     */
    @Override
    public void onConnectChange(String callInfo) {
        ConnectStatusInfo statusInfo = JsonUtil.toObject(callInfo, ConnectStatusInfo.class);
        Message msg = Message.obtain();
        msg.what = 6001;
        msg.arg1 = statusInfo.connectStatus;
        msg.obj = statusInfo.statusMsg;
        recordHandler.sendMessage(msg);
    }

    @Override
    public void onHowlingDetected(String howlingInfo) {
        Message msg = Message.obtain();
        msg.what = 3026;
        msg.obj = JsonUtil.toObject(howlingInfo, HowlingInfo.class);
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onIncommingCall(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3002;
        msg.obj = JsonUtil.toObject(callInfo, IncomingCall.class);
        mainHandler.sendMessage(msg);
    }

    /**
     * Builds an RtcConfereeLayouts. count copies participantsCount, layouts gets one converted
     * entry per input entry in order, and two flags record whether every entry is in the observing
     * state or every entry is in the telephone state.
     */
    @Override
    public void onLayoutChanged(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3025;

        ConfereeLayoutList layoutList = JsonUtil.toObject(callInfo, ConfereeLayoutList.class);
        RtcConfereeLayouts confLayouts = new RtcConfereeLayouts();
        confLayouts.count = layoutList.participantsCount;
        confLayouts.layouts = new ArrayList<>();

        List<ConfereeLayoutInfo> confList = layoutList.layoutInfos;
        // A null or empty layoutInfos leaves layouts empty and never assigns allIsObserver or
        // allIsTelephone, so they keep RtcConfereeLayouts' own initial values.
        if (confList != null) {
            int nSize = confList.size();
            // Both flags start true. Each drops to false at the first entry with another state and
            // stays false. For states [Observing, Observing], allIsObserver ends true and
            // allIsTelephone false; for [Observing, Telephone], both end false.
            boolean allIsObserver = true;
            boolean allIsTelephone = true;
            RtcConfereeLayout layout;
            if (nSize > 0) {
                for (int i = 0; i < nSize; i++) {
                    ConfereeLayoutInfo info = layoutList.layoutInfos.get(i);
                    layout = info.toConfereeLayout();
                    confLayouts.layouts.add(layout);

                    // The constant is the receiver of equals, so a null layoutState counts as a
                    // different state.
                    if (allIsObserver &&
                            RtcConfereeLayout.LayoutState.kLayoutStateObserving
                                    .equals(layout.layoutState)) {
                        // nop
                    } else {
                        allIsObserver = false;
                    }

                    if (allIsTelephone &&
                            RtcConfereeLayout.LayoutState.kLayoutStateTelephone
                                    .equals(layout.layoutState)) {
                        // nop
                    } else {
                        allIsTelephone = false;
                    }
                }

                confLayouts.allIsObserver = allIsObserver;
                confLayouts.allIsTelephone = allIsTelephone;
            }
        }

        msg.obj = confLayouts;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onLocalRecordingStateChanged(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3064;
        msg.obj = JsonUtil.toObject(callInfo, RecordingStateInfo.class);
        recordHandler.sendMessage(msg);
    }

    /**
     * optInt yields 0 when statusCode is missing or cannot be read as an int, so such payloads
     * still post an AuthStatus built from AuthFailCode.get(0). success is true only when the
     * lookup returns NO_ERROR.
     */
    @Override
    public void onOauthChange(String callInfo) {
        try {
            // Only this constructor throws JSONException here, and when it does, no message is
            // posted.
            JSONObject obj = new JSONObject(callInfo);
            int statusCode = obj.optInt("statusCode");
            RtcAuthListener.AuthStatus authStatus = new RtcAuthListener.AuthStatus();
            authStatus.failCode = RtcAuthListener.AuthFailCode.get(statusCode);
            authStatus.success = RtcAuthListener.AuthFailCode.NO_ERROR
                    .equals(authStatus.failCode);
            Message msg = Message.obtain();
            msg.what = 6002;
            msg.obj = authStatus;
            mainHandler.sendMessage(msg);
        } catch (JSONException e) {
            // malformed payload is ignored
        }
    }

    /**
     * Splits the MessageInfo2 into arg1, taken from msgType, and obj, taken from the message
     * field, instead of posting the object itself.
     */
    @Override
    public void onReceiveMessage(String callInfo) {
        MessageInfo2 msgInfo2 = JsonUtil.toObject(callInfo, MessageInfo2.class);
        Message msg = Message.obtain();
        msg.what = 6003;
        msg.arg1 = msgInfo2.msgType;
        msg.obj = msgInfo2.message;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onRecordStatusNotification(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3052;
        msg.obj = JsonUtil.toObject(callInfo, RecordStatusInfo.class);
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onRecordingFileReady(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3062;
        msg.obj = JsonUtil.toObject(callInfo, RecordFileDesc.class);
        recordHandler.sendMessage(msg);
    }

    /**
     * This method and onLocalRecordingStateChanged parse the same RecordingStateInfo but differ in
     * target: this one posts 3004 to main, and the local one posts 3064 to record.
     */
    @Override
    public void onRecordingStateChanged(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3004;
        msg.obj = JsonUtil.toObject(callInfo, RecordingStateInfo.class);
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onRosterChanged(String callInfo) {
        UriListInfo uriListInfo = JsonUtil.toObject(callInfo, UriListInfo.class);
        Message msg = Message.obtain();
        msg.what = 3061;
        msg.obj = uriListInfo;
        recordHandler.sendMessage(msg);
    }

    @Override
    public void onUploadFile(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3032;
        msg.obj = JsonUtil.toObject(callInfo, UploadFileInfo.class);
        mainHandler.sendMessage(msg);
    }

    /**
     * Posts the value from toUploadLogResult, not the UploadLogInfo itself.
     */
    @Override
    public void onUploadLogResult(String callInfo) {
        UploadLogInfo uploadLog = JsonUtil.toObject(callInfo, UploadLogInfo.class);
        Message msg = Message.obtain();
        msg.what = 3063;
        msg.obj = uploadLog.toUploadLogResult();
        recordHandler.sendMessage(msg);
    }

    @Override
    public void onVideoStatusChange(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3033;
        msg.obj = JsonUtil.toObject(callInfo, VideoStatusChanged.class);
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onVideoStreamReleased(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3006;
        msg.obj = JsonUtil.toObject(callInfo, MediaNotify.class);
        videoHandler.sendMessage(msg);
    }

    /**
     * Requests parse as VideoStreamRequest while releases use MediaNotify; both go to the video
     * handler, under 3005 and 3006.
     */
    @Override
    public void onVideoStreamRequested(String callInfo) {
        Message msg = Message.obtain();
        msg.what = 3005;
        msg.obj = JsonUtil.toObject(callInfo, VideoStreamRequest.class);
        videoHandler.sendMessage(msg);
    }
}
