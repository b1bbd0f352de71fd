/*
 * State change of one call, which toCallStateInfo turns into the RtcCallStateInfo that
 * EventDispatcher posts.
 */
package com.obvovik.jni.model;

import com.obvovik.UriHelper;
import com.obvovik.open.call.RtcCallStateInfo;
import com.obvovik.open.call.RtcReason;

import java.io.Serializable;

/**
 * Native --> CallStateChangeInfo --> Java
 */
public class CallStateChangeInfo implements Serializable {
	public int callIndex; //< 呼叫Id， 方便找呼叫
	public int oldCallIndex; //< 旧的 呼叫Id
	public String meetingId; //< 会议Id
	public String remoteURI;//< 对端的URI
	public RtcCallStateInfo.CallState state;
	public String userReason;
	public String reason;

	/**
	 * reason maps through RtcReason.valueOf. A null or unknown name such as "FOO" throws, and the
	 * result falls back to STATUS_OK. userReason becomes userInfo, remoteURI becomes peerUri via
	 * UriHelper, and oldCallIndex is not copied.
	 */
	public RtcCallStateInfo toCallStateInfo() {
		RtcCallStateInfo cs = new RtcCallStateInfo();
		cs.callIndex = this.callIndex;
		cs.meetingId = this.meetingId;
		cs.state = this.state;
		try {
			cs.reason = RtcReason.valueOf(this.reason);
		} catch (Exception e) {
			cs.reason = RtcReason.STATUS_OK;
		}
		cs.userInfo = this.userReason;
		cs.peerUri = UriHelper.toPeerUri(this.remoteURI);
		return cs;
	}
}
