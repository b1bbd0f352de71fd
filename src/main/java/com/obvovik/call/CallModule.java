/*
 * Implements the call service as a Java layer over a native call engine. Public call operations
 * such as make, answer, reject, drop, mute, conferee and mode changes are checked, packed into
 * parameter maps or builder JSON, and sent to the CallEngine using the call index held in
 * CallSession. The Route-annotated handle methods receive engine messages, update CallSession and
 * rewrite each Message in place (what, obj, arg1, arg2); their return value tells whether the
 * message continues. login fills the shared CallConfigBuilder singleton and opens the connection,
 * and later setters change that same builder before sending its JSON again. Several in-call
 * operations do nothing unless CallSession.currentIndex is positive.
 */
package com.obvovik.call;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.obvovik.AppConfig;
import com.obvovik.NemoSdk;
import com.obvovik.UriHelper;
import com.obvovik.lifecycle.LifecycleListener;
import com.obvovik.log.LogLevel;
import com.obvovik.log.Loggers;
import com.obvovik.network.NetStateListener;
import com.obvovik.network.ServerEnvManager;
import com.obvovik.jni.CallEngine;
import com.obvovik.jni.EventDispatcher;
import com.obvovik.jni.NemoCallBridge;
import com.obvovik.jni.model.CallEventReport;
import com.obvovik.jni.model.CallEventType;
import com.obvovik.jni.model.CallException;
import com.obvovik.jni.model.CallModeEvent;
import com.obvovik.jni.model.IncomingCall;
import com.obvovik.jni.model.NetworkState;
import com.obvovik.media.capture.VideoCaptureService;
import com.obvovik.router.EventHandler;
import com.obvovik.router.Route;
import com.obvovik.router.ServiceRegistry;
import com.obvovik.open.RtcAuthListener;
import com.obvovik.open.RtcExtend;
import com.obvovik.open.RtcInputLimit;
import com.obvovik.open.RtcToken;
import com.obvovik.open.RtcUri;
import com.obvovik.open.call.RtcCallEventListener;
import com.obvovik.open.call.RtcCallIntent;
import com.obvovik.open.call.RtcCallMode;
import com.obvovik.open.call.RtcCallStateInfo;
import com.obvovik.open.call.RtcCallStatusListener;
import com.obvovik.open.call.RtcConferee;
import com.obvovik.open.call.RtcIncomingCallListener;
import com.obvovik.open.call.RtcMakeCallResult;
import com.obvovik.open.call.RtcObservedChangedListener;
import com.obvovik.open.call.RtcReason;
import com.obvovik.open.video.RtcConfereeLayouts;
import com.obvovik.ui.DebugToken;
import com.obvovik.ui.RtcListenerRegistry;
import com.obvovik.utils.JsonUtil;
import com.obvovik.video.SurfaceTextureHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public class CallModule implements LifecycleListener, NetStateListener, InternalCallService {

  private static final Logger logger = Loggers.getLogger("CallModule");

  /**
   * Reason strings passed with the engine's mute call. They separate a mute chosen by the user
   * from a mute applied because the camera was reported off.
   */
  interface MuteReason {
    String BY_USER = "MuteByUser";
    String BY_CAMERA_DISABLED = "MuteByCameraDisabled";
  }

  private RtcToken token;
  private RtcExtend extend;
  /**
   * Set by sendCameraEvent and kept across calls, so handleCallStateChanged can mute video again
   * when a later audio-video call connects.
   */
  private boolean cameraDisabled = false;

  private CallEngine nativeCall;
  private SignalSender stateHandler;
  private EventHandler sdk;
  /**
   * An async proxy from ServiceRegistry; listener registrations are forwarded to it and not held
   * in this class.
   */
  private RtcListenerRegistry uiManager;

  public CallModule(EventHandler sdk, RtcToken token, RtcExtend extend,
      EventHandler audio, EventHandler video, EventHandler recordHandler) {

    logger.severe("constructor " + CallModule.class);

    this.sdk = sdk;
    this.token = token;
    this.extend = extend;

    // The bridge is created first because SignalSenderImpl below is built around it. It is also
    // attached to the sdk handler before the dispatcher and the signal sender.
    nativeCall = new NemoCallBridge();
    sdk.attach(nativeCall);

    EventDispatcher dispatcher = new EventDispatcher(sdk, audio, video, recordHandler);
    sdk.attach(dispatcher);
    NemoSdk.setEventDispatcher(dispatcher);

    stateHandler = new SignalSenderImpl(nativeCall);
    sdk.attach(stateHandler);

    uiManager = ServiceRegistry.createAsyncProxy(RtcListenerRegistry.class);
  }

  @Override
  public void addCallStatusListener(RtcCallStatusListener listener) {
    uiManager.addCallStatusListener(listener);
  }

  /**
   * Builds one JSON parameter string per conferee from a single shared map and sends all URIs and
   * strings to the engine in one call. Nothing is sent while the current index is 0 or less.
   */
  @Override
  public void addConferee(RtcConferee... conferees) {
    Map<String, Object> map = new HashMap<>();
    putCallerNumber(map);
    map.put("call_type", "0");

    logger.info("addConferee: callIndex=" + CallSession.currentIndex + ", "
        + Arrays.toString(conferees));

    if (CallSession.currentIndex > 0) {
      String[] uris = new String[conferees.length];
      String[] list = new String[conferees.length];
      for (int idx = 0; idx < conferees.length; idx++) {
        uris[idx] = conferees[idx].peerUri.getUri();
        // The map is reused on every pass, so the optional keys left by the previous conferee are
        // removed first. push and pstn are overwritten each time, while caller_number and
        // call_type carry over.
        map.keySet().removeAll(Arrays.asList("pstn_number", "userInfo", "caller_nickname"));

        map.put("push", conferees[idx].isPushEnabled());
        map.put("pstn", conferees[idx].isAutoPSTN());
        String pstnNum = conferees[idx].getPSTNNum();
        if (!TextUtils.isEmpty(pstnNum)) {
          map.put("pstn_number", pstnNum);
        }

        // The cleaned userInfo is written back onto the conferee. The key is added only when the
        // USER_INFO pattern finds a match; otherwise it stays absent.
        conferees[idx].userInfo = RtcInputLimit.inputBaseProcess(conferees[idx].userInfo);
        if (!TextUtils.isEmpty(conferees[idx].userInfo)) {
          if (RtcInputLimit.USER_INFO.matcher(conferees[idx].userInfo).find())
            map.put("userInfo", conferees[idx].userInfo);
        }

        if (!TextUtils.isEmpty(conferees[idx].nickName)) {
          if (RtcInputLimit.DISPLAY_NAME.matcher(conferees[idx].nickName).find()) {
            map.put("caller_nickname", conferees[idx].nickName);
          }
        }

        // Serialized now, before the next pass changes the map.
        list[idx] = JsonUtil.toString(map);
      }
      nativeCall.addOtherCallee(CallSession.currentIndex, uris, list, null);
    }
  }

  @Override
  public void answerCall(int callIndex, boolean isDefagChoice, RtcCallMode curCallMode) {
    RtcCallIntent incomingCall = CallSession.getSession(callIndex);
    if (incomingCall == null) {
      logger.severe("answerCall callIndex=" + callIndex + " not found");
      return;
    }
    incomingCall.callMode = curCallMode;
    CallSession.setCallMode(curCallMode);
    CallSession.initCurrentIndex(incomingCall);

    // The answer replaces the existing call only when a call has already connected and either the
    // incoming call comes from a conference or another conference, or isDefagChoice is true. If
    // hasConnected is false, the result is false.
    boolean isReplace =
        CallSession.hasConnected && (RtcCallIntent.IncomingFrom.From_Conference.equals(
            incomingCall.from) || RtcCallIntent.IncomingFrom.From_OtherConference.equals(
            incomingCall.from) || isDefagChoice);
    logger.info("answerCall callIndex:"
        + callIndex
        + ", callMode:"
        + curCallMode
        + ", isReplace:"
        + isReplace);
    nativeCall.answerCall(callIndex, incomingCall.peerUri.getUri(), curCallMode, isReplace);
  }

  @Override
  public Map<String, Object> getExtras() {
    // The engine's statistics map is changed in place and returned. A resourceStatistics value X
    // is replaced by the string "X   Temperature: 0".
    Map<String, Object> extra = nativeCall.getStatistics();

    if (extra.containsKey("resourceStatistics")) {
      Object obj = extra.get("resourceStatistics");
      extra.remove("resourceStatistics");
      extra.put("resourceStatistics", obj + "   Temperature: 0");
    }
    return extra;
  }

  @Override
  public void logout() {
    // Drops every other incoming call with reason BUSY and the current call with STATUS_OK, both
    // with detail UserLogout. Only then is the connection closed and the engine reset.
    dropAndMakeCall(RtcReason.BUSY.name(), "UserLogout");
    nativeCall.closeConnection();
    nativeCall.reset();
  }

  @Override
  public void cancelConferee(RtcUri... peerUris) {
    logger.info("cancelConferee: callIndex=" + CallSession.currentIndex);

    if (CallSession.currentIndex > 0) {
      String[] uris = new String[peerUris.length];
      for (int idx = 0; idx < peerUris.length; idx++) {
        uris[idx] = peerUris[idx].getUri();
      }
      nativeCall.cancelAddCallee(CallSession.currentIndex, uris, null);
    }
  }

  @Override
  public void changeCallMode(RtcCallMode callMode) {
    // The mode is stored even when no call is current; the engine is told only when one is.
    CallSession.setCallMode(callMode);
    logger.info("changeCallMode: callIndex=" + CallSession.currentIndex + ", " + callMode);
    if (CallSession.currentIndex > 0) {
      nativeCall.changeCallMode(CallSession.currentIndex, callMode);
    }
  }

  @Override
  public CallEngine getEngine() {
    return nativeCall;
  }

  @Override
  public void dialDTMF(RtcUri peerUri, String num) {
    if (CallSession.currentIndex > 0) {
      nativeCall.dialDtmf(CallSession.currentIndex, peerUri.getUri(), num);
    }
  }

  @Override
  public void dropCall() {
    logger.info("dropCall: onDetachedAllWindow");
    // Windows are detached at once on the calling thread. The drop itself is posted to the sdk
    // handler.
    SurfaceTextureHandler.onDetachedAllWindow();

    sdk.post(new Runnable() {
      @Override
      public void run() {
        dropCallWithReason(RtcReason.STATUS_OK);
      }
    });
  }

  @Override
  public void dropCallWithTimeOut() {
    // See dropCallWithReason for how TIMEOUT becomes a client-timeout cancel on an unconnected
    // call.
    sdk.post(new Runnable() {
      @Override
      public void run() {
        dropCallWithReason(RtcReason.TIMEOUT);
      }
    });
  }

  @Override
  public void enableFlowSaving(boolean isSaving) {
    // Changes one setting on the shared builder and sends the builder's JSON to the engine.
    nativeCall.setConfig(CallConfigBuilder.INSTANCE.setFlowSaving(isSaving).toJson());
  }

  @SuppressWarnings("unused")
  @Route(3025)
  public boolean handleLayoutChanged(Message msg) {
    // Writes the current call index into arg1 for later handlers. An empty layout list detaches
    // all video windows, and the message always continues.
    msg.arg1 = CallSession.currentIndex;

    RtcConfereeLayouts layouts = (RtcConfereeLayouts) msg.obj;
    if (layouts.layouts.isEmpty()) {
      logger.info("handleLayoutChanged: onDetachedAllWindow");
      SurfaceTextureHandler.onDetachedAllWindow();
    }
    return true;
  }

  @Override
  public void forceTargetLayout(int id) {
    nativeCall.setLayoutForceTarget(id);
  }

  @Override
  public void forwardPSTN() {
    // Notifies the engine for the current call, then switches that call to telephone mode. Nothing
    // happens without a current call.
    if (CallSession.currentIndex > 0) {
      nativeCall.callNotify(CallSession.currentIndex);
      nativeCall.changeCallMode(CallSession.currentIndex, RtcCallMode.CallMode_Tel);
    }
  }

  @SuppressWarnings("unused")
  @Route(6002)
  public boolean handleAuthStatus(Message msg) {
    RtcAuthListener.AuthStatus as = (RtcAuthListener.AuthStatus) msg.obj;
    // Only a failed auth with fail code OTHER_DEVICE_LOGIN drops the call, through the same posted
    // path as dropCall. Every auth message continues.
    if (!as.success && RtcAuthListener.AuthFailCode.OTHER_DEVICE_LOGIN.equals(as.failCode)) {
      dropCall();
    }
    return true;
  }

  @Override
  public RtcMakeCallResult makeCall(final RtcCallIntent intent) {
    // userInfo is cleaned in place on the caller's intent before anything else reads it.
    intent.userInfo = RtcInputLimit.inputBaseProcess(intent.userInfo);
    // A forced call first drops the other incoming calls with CALLING_OUT and the current call
    // with STATUS_OK, so the busy check below is skipped for it.
    if (intent.force) {
      dropAndMakeCall("CALLING_OUT", null);
    }

    if (intent.moreUris != null) {
      // The main callee is removed from the extra URIs so it is not listed twice.
      intent.moreUris.remove(intent.peerUri);
    }
    String calleeNumber = intent.peerUri.getUri(); // 被叫大头号码
    RtcMakeCallResult result = new RtcMakeCallResult();
    result.callMode = intent.callMode;
    result.peerUri = UriHelper.toRtcUri(calleeNumber);
    result.moreUris = intent.moreUris;
    // The engine index is taken before the busy check, so a refused result still carries one.
    intent.callIndex = nativeCall.prepareCall();
    result.callIndex = intent.callIndex;
    result.reason = RtcReason.STATUS_OK;

    CallSession.OutgoingRespond respond = CallSession.getOutgoingRespond();
    logger.info("makeCall respond: " + respond);
    logger.info(intent.toString());
    // A call that is not forced and is not answered with OutGoingCall returns ALREADY_IN_CALL. In
    // that case success is not set here, no engine call is made and no session is recorded.
    if (!intent.force && respond != CallSession.OutgoingRespond.OutGoingCall) {
      result.reason = RtcReason.ALREADY_IN_CALL;
    } else {
      Map<String, Object> map = new HashMap<>();
      putCallerNumber(map);
      map.put("call_type", intent.callType + "");

      // Observer mode counts as webrtc, which forces push and pstn to false.
      boolean webrtc = RtcCallMode.CallMode_Observer.equals(result.callMode);
      // The push, pstn, pstn_number, userInfo and caller_nickname keys are added only for
      // outgoing-direction intents. Other intents send just caller_number and call_type.
      if (RtcCallIntent.Direction.OUTGOING.equals(intent.direction)) {
        boolean PstnEnable = intent.isAutoPSTN();
        map.put("push", !webrtc && intent.isPushEnabled());
        map.put("pstn", !webrtc && PstnEnable);
        String pstnNum = intent.getPSTNNum();
        if (!TextUtils.isEmpty(pstnNum)) {
          map.put("pstn_number", pstnNum);
        }

        if (!TextUtils.isEmpty(intent.userInfo)) {
          if (RtcInputLimit.USER_INFO.matcher(intent.userInfo).find())
            map.put("userInfo", intent.userInfo);
        }

        if (!TextUtils.isEmpty(intent.nickName)) {
          if (RtcInputLimit.DISPLAY_NAME.matcher(intent.nickName).find()) {
            map.put("caller_nickname", intent.nickName);
          }
        }
      }

      String[] toUris = null;
      CallModeEvent cmEvent = null;
      // Extra conferees switch the call to the carrier mode event. result.moreUris is the same
      // list object as intent.moreUris, so clearing and refilling it from the copied strings also
      // rebuilds the intent's list.
      int confereeSize = intent.moreUris != null ? intent.moreUris.size() : 0;
      if (confereeSize > 0) {
        cmEvent = CallModeEvent.CallModeEvent_Carrier;
        toUris = new String[confereeSize];
        for (int idx = 0; idx < toUris.length; idx++) {
          toUris[idx] = intent.moreUris.get(idx).getUri();
        }
        result.moreUris.clear();
        for (int idx = 0; idx < toUris.length; idx++) {
          result.moreUris.add(UriHelper.toRtcUri(toUris[idx]));
        }
      }
      nativeCall.makeCall(result.callIndex, calleeNumber, toUris, result.callMode, cmEvent, map,
          intent.statId, null);

      result.success = true;
      // The session is recorded only after the engine call has been issued.
      CallSession.addOutgoingSession(intent, result);
    }
    logger.info(result.toString());
    return result;
  }

  private void putCallerNumber(Map<String, Object> map) {
    // Reads the extend set by login. caller_number is added only when the number is non-empty and
    // the CALLER_NUMBER pattern finds a match.
    if (TextUtils.isEmpty(extend.callerNumber)) return;

    if (RtcInputLimit.CALLER_NUMBER.matcher(extend.callerNumber).find()) {
      map.put("caller_number", extend.callerNumber);
    }
  }

  @Override
  public void muteAudio(boolean start) {
    logger.info("muteAudio: callIndex=" + CallSession.currentIndex + ", " + start);
    if (CallSession.currentIndex > 0) {
      nativeCall.mute(CallSession.currentIndex, "MeidaType_Audio", start,
          MuteReason.BY_USER);
    }
  }

  @Override
  public void muteVideo(boolean start) {
    setVideoMute(start, MuteReason.BY_USER);
  }

  @Override
  public void rejectIncomingCall(int callIndex, String tips) {
    // The tip is cleaned and set to null unless USER_INFO matches it.
    String info = RtcInputLimit.inputBaseProcess(tips);
    if (!TextUtils.isEmpty(info) && !RtcInputLimit.USER_INFO.matcher(info).find()) {
      info = null;
    }
    boolean isIncoming = CallSession.isQueued(callIndex);
    boolean isCurrent = callIndex == CallSession.currentIndex;

    logger.info("rejectIncomingCall: callIndex="
        + callIndex
        + ", reason="
        + info
        + ", isIncoming="
        + isIncoming
        + ", isCurrent="
        + isCurrent);

    // Index -1 returns after the log line, without contacting the engine.
    if (callIndex == -1) {
      return;
    }

    // For example, rejecting queued call 3 while call 2 is current sends BUSY with the tip as
    // detail. Rejecting call 2 itself sends the tip as the reason, with no detail.
    if (isIncoming && !isCurrent) {
      nativeCall.dropCall(callIndex, RtcReason.BUSY.name(), info);
    } else {
      nativeCall.dropCall(callIndex, info, null);
    }
  }

  @Override
  public void removeCallStatusListener(RtcCallStatusListener listener) {
    uiManager.removeCallStatusListener(listener);
  }

  @Override
  public void requestConfereeLayout() {
    nativeCall.requestConfereeLayout();
  }

  @Override
  public void sendBuzzerEvent(RtcUri peerUri) {
    nativeCall.notifyCallEvent(CallSession.currentIndex, peerUri.getUri(),
        CallEventType.CALL_EVENT_BUZZER, null);
  }

  @Override
  public void sendCameraEvent(boolean isCameraOn) {
    // Remembers the camera state for later connects and mutes or unmutes people video now, tagged
    // with the camera-disabled reason.
    cameraDisabled = !isCameraOn;
    setVideoMute(cameraDisabled, MuteReason.BY_CAMERA_DISABLED);
  }

  @Override
  public void setUserId(String userId) {
    nativeCall.playMediaFile(userId);
  }

  @Override
  public void setIncomingCallListener(RtcIncomingCallListener listener) {
    uiManager.setIncomingCallListener(listener);
  }

  @Override
  public void setObservedChangedListener(RtcObservedChangedListener listener) {
    uiManager.setObservedChangedListener(listener);
  }

  @Override
  public void onNetworkState(NetworkState report) {
    logger.info("onNetworkChanged: " + report);
    nativeCall.notifyNetworkChanged(report);
  }

  @Override
  public void startPlayingSound(String filename) {
    nativeCall.startPlayingSound(filename);
  }

  @Override
  public void stopPlayingSound(String filename) {
    nativeCall.stopPlayingSound(filename);
  }

  @SuppressWarnings("unused")
  @Route(3003)
  public boolean handleCallStateChanged(Message msg) {
    RtcCallStateInfo stateInfo = (RtcCallStateInfo) msg.obj;

    // arg1: -1 for a queued call without a positive flag, 0 for a call that is not queued
    int flag = msg.arg1;
    boolean queued = CallSession.isQueued(stateInfo.callIndex);
    // For example, a queued call with flag 2 keeps 2, a queued call with flag 0 gets -1, and a
    // call that is not queued gets 0 whatever the flag.
    msg.arg1 = queued ? (flag > 0 ? flag : -1) : 0;
    // CallSession decides whether this change is reported; arg2 carries that decision as 1 or 0.
    boolean report = CallSession.onCallStateChanged(stateInfo, nativeCall);
    msg.arg2 = report ? 1 : 0;

    logger.info("handleCallStateChanged: " + stateInfo);

    if (report) {
      // A reported connect of an audio-video call gets its video muted again if the camera was
      // last reported off.
      if (stateInfo.state == RtcCallStateInfo.CallState.CALL_STATE_CONNECTED
          && RtcCallMode.CallMode_AudioVideo.equals(CallSession.getCallMode()) && cameraDisabled) {
        setVideoMute(true, MuteReason.BY_CAMERA_DISABLED);
      }
    }
    return true;
  }

  @SuppressWarnings("unused")
  @Route(value = 3002, others = 3036)
  public boolean handleIncomingCall(Message msg) {
    IncomingCall call = (IncomingCall) msg.obj;
    CallSession.IncomingRespond respond = CallSession.getIncomingRespond();
    logger.info("handleIncomingCall: " + call + ",  respond:" + respond);

    // A Reject answer from CallSession drops the call with CALLING_OUT and stops the message.
    if (respond == CallSession.IncomingRespond.Reject) {
      nativeCall.dropCall(call.callIndex, "CALLING_OUT", null);
      return false;
    }

    // Messages arriving on 3036 are normalised to 3002, and the payload is replaced by the new
    // session object.
    msg.what = 3002;
    msg.obj = CallSession.createIncomingSession(call);
    return true;
  }

  @Override
  public void onLoaded(Context context) {
    logger.info("onLoaded");
    // Calls AppConfig.getConfig before logging in with the token and extend given to the
    // constructor.
    AppConfig.getConfig();
    login(token, extend);
  }

  @Override
  public long getStatistic(String dump) {
    return nativeCall.uploadLog(true, dump);
  }

  @SuppressWarnings("unused")
  @Route(3037)
  public boolean handleCallReplaced(Message msg) {
    RtcCallEventListener.CallReplaced replaced = (RtcCallEventListener.CallReplaced) msg.obj;
    // Delegates the replacement to CallSession; the message always continues.
    CallSession.onCallReplaced(replaced);
    return true;
  }

  @Override
  public void login(RtcToken token, RtcExtend extend) {
    this.token = token;
    this.extend = extend;

    // displayName and callerNumber are cleaned in place on the caller's extend object.
    this.extend.displayName = RtcInputLimit.inputBaseProcess(this.extend.displayName);
    this.extend.callerNumber = RtcInputLimit.inputBaseProcess(this.extend.callerNumber);

    boolean isDebug = (token instanceof DebugToken);
    // A DebugToken also selects the LBS environment and can override the receive-video limit
    // further down.
    if (isDebug) {
      ServerEnvManager.setLbsEnv(((DebugToken) token).rtcEnv);
    }

    // A null rotation goes into the config as 0; setFacing at the end receives extend.rotation
    // unchanged.
    CallConfigBuilder.INSTANCE.setRotation(extend.rotation == null ? 0 : extend.rotation)
        .setUri(token.uri)
        .setRtcToken(token.value)
        .setAppId(token.appId);

    if (!TextUtils.isEmpty(extend.displayName)) {
      Matcher m = RtcInputLimit.DISPLAY_NAME.matcher(extend.displayName);
      // Only the first part matched by DISPLAY_NAME is configured, not the whole display name.
      if (m.find()) CallConfigBuilder.INSTANCE.setDisplayName(m.group(0));
    }

    CallConfigBuilder.INSTANCE.setMediaVersion("2.0");

    if (AppConfig.EXTRA_PARAMS_ENABLED) {
      CallConfigBuilder.INSTANCE.setVideoCodec(
          109, AppConfig.PARAM_109_KEY, AppConfig.PARAM_109_VALUE);
      CallConfigBuilder.INSTANCE.setVideoCodec(
          106, AppConfig.PARAM_106_KEY, AppConfig.PARAM_106_VALUE);
      CallConfigBuilder.INSTANCE.setVideoCodec(
          105, AppConfig.PARAM_105_KEY, AppConfig.PARAM_105_VALUE);
    }

    CallConfigBuilder.INSTANCE.setPacketLoss(AppConfig.PACKET_LOSS_1, AppConfig.PACKET_LOSS_2);

    // Three receive videos when videoIn.multiple is set, five otherwise. A debug token with a
    // positive count replaces either value.
    if (AppConfig.getConfig().videoIn.multiple) {
      CallConfigBuilder.INSTANCE.setMaxRecvVideo(3);
    } else {
      CallConfigBuilder.INSTANCE.setMaxRecvVideo(5);
    }

    if (isDebug) {
      int maxRecvVideoCount = ((DebugToken) token).maxRxVideoCount;
      if (maxRecvVideoCount > 0) {
        CallConfigBuilder.INSTANCE.setMaxRecvVideo(maxRecvVideoCount);
      }
    }

    // The config is sent before the connection is opened.
    String config = CallConfigBuilder.INSTANCE.toJson();
    nativeCall.setConfig(config);
    nativeCall.openConnection();
    ServiceRegistry.createAsyncProxy(VideoCaptureService.class)
        .setFacing(extend.rotation);
  }

  @SuppressWarnings("unused")
  @Route(3021)
  public boolean handleCallException(Message msg) {
    CallException exception = (CallException) msg.obj;
    logger.warning("handleCallException: " + exception);

    RtcCallStateInfo info = new RtcCallStateInfo();
    info.callIndex = exception.callIndex;
    info.meetingId = CallSession.meetingId;
    info.state = RtcCallStateInfo.CallState.CALL_STATE_DISCONNECTED;

    try {
      // The exception string is read as an RtcReason constant name; any string that is not one
      // falls back to STATUS_OK.
      info.reason = RtcReason.valueOf(exception.exception);
    } catch (Exception e) {
      info.reason = RtcReason.STATUS_OK;
    }

    if (exception.uriList != null && !exception.uriList.isEmpty()) {
      // Only the first URI of the list becomes peerUri.
      info.peerUri = UriHelper.toRtcUri(exception.uriList.get(0));
    }

    // reported further as a call state change
    msg.what = 3003;
    msg.obj = info;
    // Follows the arg1 encoding of handleCallStateChanged without a positive flag: -1 if queued, 0
    // otherwise. arg2 is 1 whatever CallSession returns below.
    msg.arg1 = CallSession.isQueued(exception.callIndex) ? -1 : 0;
    msg.arg2 = 1;
    CallSession.onCallStateChanged(info, nativeCall);

    return true;
  }

  @Override
  public void release() {
    nativeCall.releaseMediaFile();
  }

  @Override
  public void setCallIndex(int call) {
    // The argument is written as the maximum transmit frame rate on the shared builder, and the
    // builder JSON is then sent.
    nativeCall.setConfig(CallConfigBuilder.INSTANCE.setMaxFrameRateTx(call).toJson());
  }

  @Override
  public void setMeetingId(String meting) {
    // The string is written as the maximum transmit resolution on the shared builder before its
    // JSON is sent.
    nativeCall.setConfig(CallConfigBuilder.INSTANCE.setMaxResolutionTx(meting).toJson());
  }

  @Override
  public void setLogLevel(LogLevel level) {
    nativeCall.setLogLevel(level);
  }

  @SuppressWarnings("unused")
  @Route(3049)
  public boolean handleCallEventReport(Message msg) {
    CallEventReport report = (CallEventReport) msg.obj;
    // A ringing event is rewritten into a RINGBACK state change on 3003 with arg1 0 and arg2 1. A
    // report with no event type is logged and stopped, and any other event continues unchanged.
    if (CallEventType.CALL_EVENT_RINGING.equals(report.callEventType)) {
      msg.what = 3003;
      RtcCallStateInfo info = new RtcCallStateInfo();
      info.callIndex = report.callIndex;
      info.meetingId = CallSession.meetingId;
      info.state = RtcCallStateInfo.CallState.CALL_STATE_RINGBACK;
      info.reason = RtcReason.STATUS_OK;
      msg.obj = info;
      msg.arg1 = 0;
      msg.arg2 = 1;
    } else if (report.callEventType == null) {
      logger.severe("handleCallEventReport: " + report);
      return false;
    }
    return true;
  }

  private void dropCallWithReason(RtcReason reason) {
    // Runs on the sdk handler when posted by dropCall or dropCallWithTimeOut. Nothing is sent when
    // no call is current or when no session exists for it.
    final int callIndex = CallSession.currentIndex;
    logger.info("dropCall: callIndex=" + callIndex + ", reason=" + reason);
    if (callIndex == -1) {
      return;
    }

    SessionIntent outgoingCall = (SessionIntent) CallSession.getSession(callIndex);
    if (outgoingCall == null) {
      return;
    }

    // A timeout on a call that has not connected is sent as CANCEL_BY_CLIENT_TIMEOUT. Every other
    // case, including a timeout after connecting, is sent as STATUS_OK.
    nativeCall.dropCall(callIndex, RtcReason.TIMEOUT.equals(reason) && !outgoingCall.connected
        ? "CANCEL_BY_CLIENT_TIMEOUT" : RtcReason.STATUS_OK.name(), null);
  }

  private void dropAndMakeCall(final String reason, final String detail) {
    final int callIndex = CallSession.currentIndex;

    // Drops each incoming session other than the current one with the given reason and detail. The
    // current call, if any, is then dropped with STATUS_OK and the same detail.
    CallSession.forEachIncomingCallIndex(new CallSession.CallIndexListener() {
      @Override
      public void onCallIndex(int next) {
        if (callIndex != next) {
          logger.info("rejectIncomingCall.makeCall: callIndex=" + callIndex);
          nativeCall.dropCall(next, reason, detail);
        }
      }
    });

    if (callIndex != -1) {
      logger.info("dropCall.makeCall: callIndex=" + callIndex);
      nativeCall.dropCall(callIndex, RtcReason.STATUS_OK.name(), detail);
    }
  }

  private void setVideoMute(boolean start, String reason) {
    logger.info("muteVideo: callIndex="
        + CallSession.currentIndex
        + ", mute="
        + start
        + ", reason="
        + reason);
    // Shared by user mutes and camera mutes. With no positive current index only the log runs, so
    // for camera events cameraDisabled is the only thing kept for a later call.
    if (CallSession.currentIndex > 0) {
      nativeCall.mute(CallSession.currentIndex, "MeidaType_PeopleVideo", start, reason);
    }
  }
}
