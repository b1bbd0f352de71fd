/*
 * Receives routed Android Message events and passes each one, converted into public model types,
 * to listeners that callers register. Each kind of listener is held in a single field that its
 * setter overwrites, except call-status listeners, which are kept in a list that each call-wide
 * event is fanned out over in registration order. Handler methods tagged with a numeric @Route
 * take a Message, cast msg.obj to the model type for that event, and sometimes read arg1 and arg2
 * as flags. Two handlers keep state across messages: the layout handler remembers the last
 * observer flag, and the live-state handler drops the live listener after a disconnect.
 */
package com.obvovik.ui;

import android.content.Context;
import android.os.Message;

import com.obvovik.UriHelper;
import com.obvovik.log.Loggers;
import com.obvovik.jni.model.AccountBalance;
import com.obvovik.jni.model.CallEventReport;
import com.obvovik.jni.model.ChargeInfo;
import com.obvovik.jni.model.HowlingInfo;
import com.obvovik.jni.model.QueueInfo;
import com.obvovik.jni.model.SessionLimit;
import com.obvovik.jni.model.UriInfo;
import com.obvovik.jni.model.UriListInfo;
import com.obvovik.jni.model.VideoStatusChanged;
import com.obvovik.open.RtcAuthListener;
import com.obvovik.open.RtcConnectionListener;
import com.obvovik.open.RtcUploadLogListener;
import com.obvovik.open.RtcUri;
import com.obvovik.open.audio.RtcAudioInputListener;
import com.obvovik.open.audio.RtcAudioOutputListener;
import com.obvovik.open.call.RtcCallEventListener;
import com.obvovik.open.call.RtcCallIntent;
import com.obvovik.open.call.RtcCallStateInfo;
import com.obvovik.open.call.RtcCallStatusListener;
import com.obvovik.open.call.RtcConfereeState;
import com.obvovik.open.call.RtcIncomingCallListener;
import com.obvovik.open.call.RtcObservedChangedListener;
import com.obvovik.open.live.RtcLiveStatusListener;
import com.obvovik.open.uri.RtcConferenceUri;
import com.obvovik.open.video.RtcConfereeLayouts;
import com.obvovik.open.video.RtcVideoInputListener;
import com.obvovik.open.video.RtcVideoStatus;
import com.obvovik.router.EventHandler;
import com.obvovik.router.Route;
import com.obvovik.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Acts as the listener registry and as the target of the routed event handlers below, so
 * registrations made through the interface decide who receives each later event.
 */
public class UiModule implements RtcListenerRegistry {

    private static final Logger logger = Loggers.getLogger("UIModule");
    /**
     * Ordered, duplicate-free list of call-status listeners; every call-wide handler iterates it,
     * so with an empty list those events are simply dropped.
     */
    private List<RtcCallStatusListener> callStatusListeners;
    private RtcAuthListener authListener;
    private RtcConnectionListener connectionListener;
    private RtcIncomingCallListener incomingCallListener;
    private RtcAudioInputListener audioInputListener;
    private RtcAudioOutputListener audioOutputListener;
    private RtcObservedChangedListener observedChangedListener;
    private RtcVideoInputListener videoInputListener;
    private RtcUploadLogListener uploadLogListener;
    private RtcLiveStatusListener liveStatusListener;
    private EventHandler engine;
    /**
     * Last allIsObserver value seen by handleConfereeLayoutChanged; it starts false, so the first
     * layout with allIsObserver true counts as a change.
     */
    private boolean isObserved;

    /**
     * The auth listener is only taken here, while the others arrive through setters; the list is
     * created up front so add, remove and every handler can use it without a null check.
     */
    public UiModule(Context context, EventHandler engine, RtcAuthListener authListener) {
        this.engine = engine;
        this.authListener = authListener;
        callStatusListeners = new ArrayList<RtcCallStatusListener>();
    }

    @Override
    public void setAudioInputListener(RtcAudioInputListener listener) {
        this.audioInputListener = listener;
        logger.info("setAudioInputListener: " + audioInputListener);
    }

    @Override
    public void setVideoInputListener(RtcVideoInputListener listener) {
        this.videoInputListener = listener;
        logger.info("setVideoInputListener: " + videoInputListener);
    }

    @Override
    public void setIncomingCallListener(RtcIncomingCallListener listener) {
        this.incomingCallListener = listener;
        logger.info("setIncomingCallListener: " + incomingCallListener);
    }

    @Override
    public void setObservedChangedListener(RtcObservedChangedListener listener) {
        this.observedChangedListener = listener;
        logger.info("setObservedChangedListener: " + listener);
    }

    @Override
    public void setAudioOutputListener(RtcAudioOutputListener listener) {
        this.audioOutputListener = listener;
        logger.info("setAudioOutputListener: " + audioOutputListener);
    }

    @Override
    public void setConnectionListener(RtcConnectionListener listener) {
        this.connectionListener = listener;
        logger.info("setConnectionListener: " + connectionListener);
    }

    /**
     * Duplicates are found with equals through contains, so a listener added twice is kept once
     * and gets each event only once.
     */
    @Override
    public void addCallStatusListener(RtcCallStatusListener listener) {
        if (callStatusListeners.contains(listener)) {
            return;
        }
        this.callStatusListeners.add(listener);
        logger.info("addCallStatusListener: " + listener);
    }

    /**
     * Turns the reported URI strings into RtcUri objects in the same order and hands one shared
     * list to every call-status listener. For example, two strings give a list of two parsed URIs.
     * A null report or a null inner list ends the call with no notification.
     */
    @Route(3061)
    public void handleParticipantsChanged(Message msg) {
        final UriListInfo uriList = (UriListInfo) msg.obj;
        if (uriList == null || uriList.urilist == null) {
            return;
        }
        List<RtcUri> uris = new ArrayList<RtcUri>(uriList.urilist.size());
        for (String uri : uriList.urilist) {
            uris.add(UriHelper.parse(uri));
        }
        for (RtcCallStatusListener listener : callStatusListeners) {
            listener.onParticipantsChanged(uris);
        }
    }

    /**
     * Picks a branch by callEventType; each branch except manual PSTN decodes eventContent as JSON
     * into its own model with JsonUtil.toObject before building the object passed to listeners.
     */
    @Route(3049)
    public void handleCallEventReport(Message msg) {
        final CallEventReport callEvent = (CallEventReport) msg.obj;
        logger.info("handleCallEventReport: " + callEvent);
        switch (callEvent.callEventType) {
            case CALL_EVENT_MANUAL_PSTN:
                for (RtcCallStatusListener listener : callStatusListeners) {
                    listener.onForwardPSTNAvailableEvent();
                }
                break;
            case CALL_EVENT_CHARGE_UPDATED:
            // Both event types share one decoding path. One PSTNInfo is built per AccountBalance
            // entry, all with the same parsed URI, so a report with three charges gives every
            // listener three onPSTNForwardedEvent calls.
            case CALL_EVENT_CHANGE_TEL: {
                ChargeInfo chargeInfo = JsonUtil.toObject(callEvent.eventContent, ChargeInfo.class);
                RtcUri uri = UriHelper.parse(chargeInfo.uri);
                for (AccountBalance charge : chargeInfo.charge) {
                    RtcCallEventListener.PSTNInfo info = new RtcCallEventListener.PSTNInfo(uri, charge.balance);
                    for (RtcCallStatusListener listener : callStatusListeners) {
                        listener.onPSTNForwardedEvent(info);
                    }
                }
                break;
            }
            // Only maxCount and maxDuration from the decoded SessionLimit reach listeners, wrapped
            // in a ConfereesLimit.
            case CALL_EVENT_CHARGE_PROMPT: {
                SessionLimit sessionLimit = JsonUtil.toObject(callEvent.eventContent,
                        SessionLimit.class);
                RtcCallEventListener.ConfereesLimit limitInfo = new RtcCallEventListener.ConfereesLimit(sessionLimit.maxCount, sessionLimit.maxDuration);
                for (RtcCallStatusListener listener : callStatusListeners) {
                    listener.onConfereesLimitEvent(limitInfo);
                }
                break;
            }
            // Copies queueNum and orderNum from the decoded QueueInfo into a CustomerServiceInfo
            // for each listener.
            case CALL_EVENT_SERVICE_CUSTOMER_QUEUE: {
                QueueInfo queueInfo = JsonUtil.toObject(callEvent.eventContent, QueueInfo.class);
                RtcCallEventListener.CustomerServiceInfo customerServiceInfo = new RtcCallEventListener.CustomerServiceInfo(queueInfo.queueNum, queueInfo.orderNum);
                for (RtcCallStatusListener listener : callStatusListeners) {
                    listener.onCustomerServiceEvent(customerServiceInfo);
                }
                break;
            }
            case CALL_EVENT_BUZZER: {
                UriInfo uriInfo = JsonUtil.toObject(callEvent.eventContent, UriInfo.class);
                // If decoding yields null, a placeholder UriInfo with the text "unknown" is built
                // so listeners are still called with a parsed URI.
                if (uriInfo == null) {
                    uriInfo = new UriInfo();
                    uriInfo.uri = "unknown";
                }
                RtcUri uri = UriHelper.parse(uriInfo.uri);
                for (RtcCallStatusListener listener : callStatusListeners) {
                    listener.onBuzzerEvent(uri);
                }
                break;
            }
            // Any other event type reaches no listener and is only logged at severe level.
            default: {
                logger.severe("handleCallEventReport: unsupported type " + callEvent.callEventType);
                break;
            }
        }
    }

    /**
     * msg.obj already holds the public CallReplaced type, so it is forwarded without conversion.
     */
    @Route(3037)
    public void handleCallReplaced(Message msg) {
        final RtcCallEventListener.CallReplaced callReplaced = (RtcCallEventListener
                .CallReplaced) msg.obj;
        logger.info("handleCallReplaced: " + callReplaced);
        for (RtcCallStatusListener listener : callStatusListeners) {
            listener.onCallReplacedEvent(callReplaced);
        }
    }

    /**
     * arg1 carries the incoming flag (any non-zero value) and arg2 marks a main state only when it
     * equals exactly 1.
     */
    @Route(3003)
    public void handleCallStateChanged(Message msg) {
        RtcCallStateInfo callState = (RtcCallStateInfo) msg.obj;
        boolean isIncomingCall = msg.arg1 != 0;
        boolean isMainState = msg.arg2 == 1;
        boolean isCallEnd = RtcCallStateInfo.CallState.CALL_STATE_DISCONNECTED
                == callState.state;
        logger.info("handleCallStateChanged: " + "callIndex=" + callState.callIndex + ", " +
                "isMainState=" + isMainState + ", " +
                "isIncomingCall=" + isIncomingCall + ", " +
                "state=" + callState.state + ", " +
                "reason=" + callState.reason);
        if (isMainState) {
            // When arg1 is positive, listeners get callState.copy(arg1) rather than the object
            // from the message. With arg1 = 0 the original object is passed and the call also
            // counts as outgoing.
            RtcCallStateInfo info = msg.arg1 > 0 ? callState.copy(msg.arg1) : callState;
            for (RtcCallStatusListener listener : callStatusListeners) {
                listener.onCallStatusChanged(info);
            }
        }
        // This check does not depend on isMainState, and it passes the uncopied callState, so an
        // incoming call reaching DISCONNECTED reaches the incoming-call listener even when arg2 is
        // not 1.
        if (isCallEnd && isIncomingCall && incomingCallListener != null) {
            incomingCallListener.onIncomingCallDisconnected(callState);
        }
    }

    @Route(3035)
    public void handleAddOtherResult(Message msg) {
        RtcConfereeState result = (RtcConfereeState) msg.obj;
        logger.info("handleAddOtherResult: " + result);
        for (RtcCallStatusListener listener : callStatusListeners) {
            listener.onAddConfereeResult(result);
        }
    }

    /**
     * Only the howlingDetected flag of the HowlingInfo is passed on.
     */
    @Route(3026)
    public void handleHowlingEvent(Message msg) {
        HowlingInfo info = (HowlingInfo) msg.obj;
        for (RtcCallStatusListener listener : callStatusListeners) {
            listener.onHowlingEvent(info.howlingDetected);
        }
    }

    /**
     * Returns false whether or not a listener is set, so the return value never tells the caller
     * that the call was delivered.
     */
    @Route(3002)
    public boolean handleIncomingCall(Message msg) {
        RtcCallIntent intent = (RtcCallIntent) msg.obj;
        logger.info("handleIncomingCall: " + intent);
        if (incomingCallListener == null) {
            logger.info("incomingCallListener is null, incoming call message callListenerList");
            return false;
        } else {
            incomingCallListener.onIncomingCall(intent);
        }
        return false;
    }

    /**
     * Every call-status listener gets the full layout first; the observer-state tracking follows.
     */
    @Route(3025)
    public void handleConfereeLayoutChanged(Message msg) {
        RtcConfereeLayouts state = (RtcConfereeLayouts) msg.obj;
        logger.info("handleLayoutChanged: " + state);

        for (RtcCallStatusListener listener : callStatusListeners) {
            listener.onConfereeLayoutChanged(state);
        }
        // The stored flag is updated even when no observed listener is set or count is 0, so such
        // a change is never reported later. For example, stored false, then allIsObserver true
        // with count 0 sets it to true silently; a next message true with count 2 is no change and
        // gives no callback.
        if (isObserved != state.allIsObserver) {
            isObserved = state.allIsObserver;
            if (observedChangedListener != null && state.count > 0) {
                // arg1 is passed through unchanged alongside the new observed state.
                observedChangedListener.onObservedStateChanged(msg.arg1, isObserved);
            }
        }
    }

    /**
     * This layout goes only to the live listener, unpacked into its layouts and count, and does
     * not touch isObserved.
     */
    @Route(7003)
    public void handleAnchorLayoutChanged(Message msg) {

        RtcConfereeLayouts state = (RtcConfereeLayouts) msg.obj;
        logger.info("handleLayoutChanged: " + state);
        if (liveStatusListener != null) {
            liveStatusListener.onAnchorLayoutChanged(state.layouts, state.count);
        }
    }

    /**
     * The raw videoStatus value is converted with RtcVideoStatus.getVideoStatus once per listener
     * before being delivered.
     */
    @Route(3033)
    public void handleVideoStatusChanged(Message msg) {
        VideoStatusChanged videoStatusChanged = (VideoStatusChanged) msg.obj;
        logger.info("handleVideoStatusChanged: " + videoStatusChanged);
        for (RtcCallStatusListener listener : callStatusListeners) {
            listener.onVideoStatusChange(RtcVideoStatus.getVideoStatus(videoStatusChanged.videoStatus));
        }
    }

    /**
     * Uses the same conversion as the call path but delivers only to the live listener.
     */
    @Route(7004)
    public void handleLiveVideoStatusChanged(Message msg) {
        VideoStatusChanged videoStatusChanged = (VideoStatusChanged) msg.obj;
        logger.info("handleVideoStatusChanged: " + videoStatusChanged);
        if (liveStatusListener != null) {
            liveStatusListener.onVideoStatusChange(RtcVideoStatus.getVideoStatus(videoStatusChanged.videoStatus));
        }
    }


    /**
     * arg1 values 0, 1 and 2 map to connecting, connected and disconnected, and only the
     * disconnected case reads msg.obj as a String. Any other value, or a missing listener, results
     * only in the log line.
     */
    @Route(6001)
    public void handleConnectStatusChanged(Message msg) {
        logger.info("handlerConnectStatusChanged: " + msg.arg1 + ", " + msg.obj);
        if (connectionListener != null) {
            switch (msg.arg1) {
                case 0:
                    connectionListener.onConnecting();
                    break;
                case 1:
                    connectionListener.onConnected();
                    break;
                case 2:
                    connectionListener.onDisconnected((String) msg.obj);
                    break;
            }
        }
    }

    @Route(6002)
    public void handleAuthStatusChanged(Message msg) {
        RtcAuthListener.AuthStatus authStatus = (RtcAuthListener.AuthStatus)
                msg.obj;
        logger.info("handlerAuthStatusChanged: " + authStatus);
        if (authListener != null) {
            authListener.onAuthStatusChanged(authStatus);
        }
    }

    /**
     * msg.obj is cast to the Result type only when a listener is set.
     */
    @Route(3063)
    public void handleLogUploaded(Message msg) {
        if (uploadLogListener != null) {
            uploadLogListener.onLogUploaded((RtcUploadLogListener.Result) msg.obj);
        }
    }

    /**
     * Removal uses equals; removing a listener that is not in the list has no effect.
     */
    @Override
    public void removeCallStatusListener(RtcCallStatusListener listener) {
        this.callStatusListeners.remove(listener);
        logger.info("removeCallStatusListener: " + listener);
    }

    @Override
    public void setUploadLogListener(RtcUploadLogListener listener) {
        this.uploadLogListener = listener;
        logger.info("setLogUploadListener: " + uploadLogListener);
    }

    @Override
    public void setLiveStatusListener(RtcLiveStatusListener listener) {
        this.liveStatusListener = listener;
        logger.info("setLogUploadListener: " + liveStatusListener);
    }


    /**
     * Only CONNECTED and DISCONNECTED map to a LiveState. Any other state leaves liveState null,
     * and nothing is delivered.
     */
    @Route(7002)
    public void handleLiveStateChanged(Message msg) {
        RtcCallStateInfo callState = (RtcCallStateInfo) msg.obj;
        logger.info("handleLiveStateChanged: " + "callIndex=" + callState.callIndex + ", " +
                 "state=" + callState.state + ", " +
                "reason=" + callState.reason);
        RtcLiveStatusListener.LiveState liveState = null;
        if (RtcCallStateInfo.CallState.CALL_STATE_CONNECTED.equals(callState.state)) {
            liveState = RtcLiveStatusListener.LiveState.Connected;
        }
        if (RtcCallStateInfo.CallState.CALL_STATE_DISCONNECTED.equals(callState.state)) {
            liveState = RtcLiveStatusListener.LiveState.Disconnected;
        }
        if (liveStatusListener != null && liveState != null) {

            // peerUri is cast to RtcConferenceUri, so live state messages must carry a conference
            // URI.
            liveStatusListener.onLiveStatusChanged((RtcConferenceUri) callState.peerUri, liveState, callState.reason);
            // After a disconnect is delivered the live listener is cleared, so later live,
            // anchor-layout and live-video events are dropped until setLiveStatusListener is
            // called again.
            if (RtcCallStateInfo.CallState.CALL_STATE_DISCONNECTED.equals(callState.state)) {
                liveStatusListener = null;
            }
        }
    }

    /**
     * Logs msg.what and signals the audio input listener without a payload.
     */
    @Route(5001)
    public void handleAudioNoInput(Message msg){
        logger.severe("handleAudioNoInput: " + msg.what);
        if (audioInputListener != null) audioInputListener.notifyAudioNoInput();
    }

    /**
     * The device name is logged before the listener check, so msg.obj must be a non-null
     * OutputDevice even when no listener is set.
     */
    @Route(5002)
    public void handleAudioOutputChanged(Message msg){
        RtcAudioOutputListener.OutputDevice device = (RtcAudioOutputListener.OutputDevice) msg
                .obj;
        logger.severe("handleAudioOutputChanged: " + device.name());
        if (audioOutputListener != null) audioOutputListener.onOutputDeviceChanged((RtcAudioOutputListener.OutputDevice) msg
                .obj);
    }

    /**
     * Logs msg.what and signals the video input listener without a payload, in the same way as the
     * audio case.
     */
    @Route(5003)
    public void handleVideoNoInput(Message msg){
        logger.severe("handleVideoNoInput: " + msg.what);
        if (videoInputListener != null) videoInputListener.notifyVideoNoInput();
    }


}
