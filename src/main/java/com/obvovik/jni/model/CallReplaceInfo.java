/*
 * Call replacement payload: old and new call index, mode, meeting id and remote URI.
 */
package com.obvovik.jni.model;

import com.obvovik.UriHelper;
import com.obvovik.open.call.RtcCallEventListener;
import com.obvovik.open.call.RtcCallMode;

import java.io.Serializable;

/**
 * Native --> CallReplaceInfo --> Java
 */
public class CallReplaceInfo implements Serializable {
	public int oldCallIndex;
	public int callIndex;
	public RtcCallMode callMode;
	public String meetingId;
	public String remoteUri;

	/**
	 * Copies fields one to one into CallReplaced, except remoteUri, which UriHelper.toPeerUri
	 * turns into peerUri. EventDispatcher posts this result, not the CallReplaceInfo.
	 */
	public RtcCallEventListener.CallReplaced toCallReplaced() {
		RtcCallEventListener.CallReplaced replaced = new RtcCallEventListener.CallReplaced();
		replaced.callIndex = this.callIndex;
		replaced.oldCallIndex = this.oldCallIndex;
		replaced.callMode = this.callMode;
		replaced.meetingId = this.meetingId;
		replaced.peerUri = UriHelper.toPeerUri(this.remoteUri);
		return replaced;
	}
}
