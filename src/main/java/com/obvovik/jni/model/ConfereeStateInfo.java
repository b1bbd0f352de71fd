/*
 * Conferee state event whose details sit in a CallResultInfo held in the field remoteURI.
 */
package com.obvovik.jni.model;

import com.obvovik.UriHelper;
import com.obvovik.open.call.RtcConfereeState;
import com.obvovik.open.call.RtcReason;

import java.io.Serializable;

public class ConfereeStateInfo implements Serializable {
	public CallResultInfo remoteURI;
	public int callIndex;

	/**
	 * Needs remoteURI non-null. success, userInfo, callMode and peerUri come from the nested
	 * result; a null or unknown reason falls back to STATUS_OK.
	 */
	public RtcConfereeState toConfereeState() {
		RtcConfereeState cs = new RtcConfereeState();
		cs.callIndex = this.callIndex;
		cs.success = remoteURI.isSuccess;
		try {
			cs.reason = RtcReason.valueOf(remoteURI.reason);
		} catch (Exception e) {
			cs.reason = RtcReason.STATUS_OK;
		}
		cs.userInfo = remoteURI.userReason;
		cs.peerUri = UriHelper.toPeerUri(remoteURI.remoteURI);
		cs.callMode = remoteURI.callMode;
		return cs;
	}

}
