/*
 * Callback contract in which every method takes one string and returns nothing. EventDispatcher
 * implements it by parsing that string as JSON and forwarding the result to handlers. The
 * interface itself fixes no call order, so results reach the rest of the program only through the
 * implementation.
 */
package com.obvovik.jni;

/**
 * Callers must tolerate onCallMsgSendRequest throwing, since EventDispatcher's version throws
 * RuntimeException.
 */
public interface NativeEventListener {
	 void onCallStateChanged(String callInfo);
	 void notifyPlatformInfo(String buildInfo);
	 void onUploadFile(String callInfo);
	 void onAudioStreamRequested(String callInfo);
	 void onVideoStreamRequested(String callInfo);
	 void onAudioStreamReleased(String callInfo);
	 void onVideoStreamReleased(String callInfo);
	 void notifyVideoNoInput(String callInfo);
	 void notifyAudioNoInput(String callInfo);
	 void onLayoutChanged(String callInfo);
	 void onIncommingCall(String callInfo);
	 void onRecordingStateChanged(String callInfo);
	 void onCallException(String callInfo);
	 void onHowlingDetected(String callInfo);
	 void onVideoStatusChange(String callInfo);
	 void onConfereeStateChanged(String callInfo);
	 void onConfCall(String callInfo);
	 void onReceiveMessage(String callInfo);
	 void onActiveSpeakerChanged(String callInfo);
	 void onRecordStatusNotification(String callInfo);
	 void onCallEventReport(String callInfo);
	 void onCallReplace(String callInfo);
	 void onCallMsgSendRequest(String callInfo);
	 void onUploadLogResult(String callInfo);
	 void onRosterChanged(String callInfo);
	 void onRecordingFileReady(String callInfo);
	 void onLocalRecordingStateChanged(String callInfo);
	 void onAudioStreamReceived(String callInfo);
	 void onAudioStreamRemoved(String callInfo);
	 void onConnectChange(String callInfo);
	 /**
	  * EventDispatcher reads an int statusCode from this payload with org.json rather than
	  * JsonUtil.
	  */
	 void onOauthChange(String callInfo);
}
