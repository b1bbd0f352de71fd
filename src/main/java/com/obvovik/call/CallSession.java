/*
 * Static bookkeeping for every call the process knows about. It maps call index to SessionIntent
 * and keeps a bounded queue of incoming call indices. Alongside these it tracks the current call
 * index, a flag that blocks incoming calls, whether any call has connected, the meeting id and the
 * call mode. createIncomingSession and addOutgoingSession add sessions. onCallStateChanged and
 * onCallReplaced move the current index. On a disconnect the session is removed, and
 * SessionIdleListener is told once no session remains. The two respond methods read this state to
 * decide whether to accept a new outgoing or incoming call.
 */
package com.obvovik.call;

import android.util.SparseArray;

import com.obvovik.UriHelper;
import com.obvovik.log.Loggers;
import com.obvovik.jni.CallEngine;
import com.obvovik.jni.model.CallInfo;
import com.obvovik.jni.model.IncomingCall;
import com.obvovik.open.call.RtcCallEventListener;
import com.obvovik.open.call.RtcCallIntent;
import com.obvovik.open.call.RtcCallMode;
import com.obvovik.open.call.RtcCallStateInfo;
import com.obvovik.open.call.RtcMakeCallResult;
import com.obvovik.open.call.RtcReason;
import com.obvovik.router.ServiceRegistry;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

class CallSession {
    private static final Logger log = Loggers.getLogger("CallSession");
    private static SparseArray<SessionIntent> sessions = new SparseArray<SessionIntent>();
    /**
     * Capacity is 10. Once the queue is full, offer returns false and the new index is left out of
     * the queue, although its session is still stored in the map.
     */
    private static LinkedBlockingQueue<Integer> incomingQueue = new LinkedBlockingQueue<Integer>(10);

    /**
     * A value of -1 means there is no current call. Connect, outgoing setup, call replacement and
     * initCurrentIndex set it, and a disconnect of the current call resets it.
     */
    static int currentIndex = -1;

    private static boolean rejectIncoming = false;
    static volatile boolean hasConnected = false;

    static RtcCallIntent getSession(int callIndex) {
        return sessions.get(callIndex);
    }

    static boolean isQueued(int callIndex) {
        return incomingQueue.contains(callIndex);
    }

    static String meetingId;



    /**
     * Rejects an outgoing call while any incoming index is still queued or currentIndex is above
     * 0. An index of 0 therefore counts as no call here, just like -1.
     */
    static OutgoingRespond getOutgoingRespond() {
        OutgoingRespond respond = incomingQueue.size() > 0 || currentIndex > 0 ? OutgoingRespond.Reject : OutgoingRespond.OutGoingCall;
        log.info("getOutGoingCallRespond = " + respond);
        return respond;
    }

    static RtcCallIntent createIncomingSession(IncomingCall incoming) {
        log.info("createIncomingSession = " + incoming);
        SessionIntent newSession = new SessionIntent();
        newSession.direction = RtcCallIntent.Direction.INCOMING;
        newSession.callIndex = incoming.callIndex;
        CallInfo callInfo = incoming.callInfo;
        newSession.callMode = callInfo.callMode;
        newSession.peerName = callInfo.remoteName;
        newSession.peerUri = UriHelper.parseUri(callInfo.remoteURI);

        CallInfo.CallAppend callAppense = incoming.callInfo.getAppend();
        if (callAppense != null) {
            newSession.peerNumber = callAppense.caller_number;
            newSession.callType = callAppense.call_type;
            newSession.userInfo = callAppense.userInfo;
            newSession.nickName = callAppense.caller_nickname;
        }
        // hasConnected marks an incoming call that arrives while another call is already
        // connected. Such a call gets the Other variant of the source.
        if (incoming.isFromConf) {
            newSession.from = hasConnected ? RtcCallIntent.IncomingFrom.From_OtherConference : RtcCallIntent.IncomingFrom.From_Conference;
        } else {
            newSession.from = hasConnected ? RtcCallIntent.IncomingFrom.From_OtherNormal : RtcCallIntent.IncomingFrom.From_Normal;
        }
        sessions.put(incoming.callIndex, newSession);
        incomingQueue.offer(newSession.callIndex);

        return newSession;
    }

    /**
     * rejectIncoming becomes true when an outgoing session is added. It goes back to false on
     * connect, or on a disconnect that resets the current call.
     */
    static IncomingRespond getIncomingRespond() {
        IncomingRespond respond =  rejectIncoming ? IncomingRespond.Reject : IncomingRespond.IncomingCall;
        log.info("getIncomingCallRespond = " + respond);
        return respond;
    }



    /**
     * The int is boxed, so incomingQueue.remove deletes the matching value and not a position.
     * When the map becomes empty, the listener is called synchronously through the registry proxy.
     */
    private static void removeSession(int callIndex) {
        log.info("removeSession = " + callIndex);
        incomingQueue.remove(callIndex);
        sessions.remove(callIndex);
        if (sessions.size() == 0) {
            SessionIdleListener service = ServiceRegistry.createSyncProxy(SessionIdleListener.class);
            service.onAllSessionsEnded();
        }
    }

    /**
     * Walks the live queue, so indices added or removed during the loop may or may not be visited.
     */
    static void forEachIncomingCallIndex(CallIndexListener listener) {
        for (Integer index : incomingQueue) {
            listener.onCallIndex(index);
        }
    }


    public interface CallIndexListener {
        void onCallIndex(int callIndex);
    }

    /**
     * Sets the current index only when no call is current yet, so an existing current call is
     * never replaced here.
     */
    static void initCurrentIndex(RtcCallIntent intent) {
        if (currentIndex == -1) {
            currentIndex = intent.callIndex;
        }
    }

    /**
     * Failed results are ignored. When a session already exists for result.callIndex, nothing
     * changes. Otherwise the intent is copied, its call mode becomes the global mode, the call
     * becomes current and incoming calls are rejected until a connect or disconnect.
     */
    static void addOutgoingSession(RtcCallIntent intent, RtcMakeCallResult result) {
        if (!result.success) {
            return;
        }
        SessionIntent outSession = sessions.get(result.callIndex);
        if (outSession == null) {
            outSession = new SessionIntent(intent);
            sessions.put(outSession.callIndex, outSession);
            setCallMode(outSession.callMode);
            rejectIncoming = true;
            currentIndex = intent.callIndex;
        }

    }

    /**
     * Returns false only for a disconnect whose reason is JOIN_CONFERENCE or
     * JOIN_OTHER_CONFERENCE, so that the caller can hold back the next event. Example: with
     * currentIndex 2, a disconnect of index 3 removes only session 3 and keeps the global state.
     */
    static boolean onCallStateChanged(RtcCallStateInfo state, CallEngine engine) {
        // Keeps the first meeting id seen since the last reset; later states do not overwrite it.
        if (meetingId == null ) {
            meetingId = state.meetingId;
        }
        log.info("callStateChanged, currentIndex="+currentIndex+", state=" + state+", incomingQueue="+ incomingQueue);
        boolean postNextEvent = true;

        if (state.state == RtcCallStateInfo.CallState.CALL_STATE_CONNECTED) {
            hasConnected = true;
            currentIndex = state.callIndex;
            rejectIncoming = false;

            SessionIntent currentSession = sessions.get(currentIndex);
            if (currentSession != null) {
                currentSession.connected = true;
            }
        } else if (state.state == RtcCallStateInfo.CallState.CALL_STATE_DISCONNECTED) {

            boolean joinNewCall = RtcReason.JOIN_OTHER_CONFERENCE.equals(state.reason);
            // A disconnect caused by joining another conference keeps the global state, because
            // the replacing call continues it.
            if ((currentIndex == -1 || currentIndex == state.callIndex) && !joinNewCall) {
                hasConnected = false;
                currentIndex = -1;
                meetingId = null;
                rejectIncoming = false;
                CallSession.setCallMode((RtcCallMode) null);
            }

            if(RtcReason.JOIN_CONFERENCE.equals(state.reason) || joinNewCall){
                postNextEvent = false;
            }
            removeSession(state.callIndex);
        }
        return postNextEvent;
    }



    public static void setCallMode(RtcCallMode mode) {
        CallSession.callMode = mode;
    }

    /**
     * Cleared to null when the current call disconnects; otherwise it is set from an outgoing
     * session or by external callers.
     */
    private static  RtcCallMode callMode;
    public static RtcCallMode getCallMode() {
        return callMode;
    }

    public enum OutgoingRespond {
        Reject, OutGoingCall
    }

    public enum IncomingRespond {
        Reject, IncomingCall
    }

    /**
     * meetingId is taken from the replacement every time, even when a call other than the current
     * one was replaced.
     */
    static void onCallReplaced(RtcCallEventListener.CallReplaced callReplaced) {
        if(currentIndex == callReplaced.oldCallIndex){//当前的通话被替换
            currentIndex = callReplaced.callIndex;
            SessionIntent currentSession = sessions.get(currentIndex);
            if (currentSession != null) {
                currentSession.connected = true;
            }
        }
        meetingId = callReplaced.meetingId;

    }
}
