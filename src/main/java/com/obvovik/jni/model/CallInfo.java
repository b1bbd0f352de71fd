/*
 * Describes a call's remote party, rate, mode, state and disconnect reason, plus extra data kept
 * as a string in append. getAppend parses that string into CallAppend on first use and caches the
 * result in _append. toString calls getAppend, so printing a CallInfo triggers the parse.
 */
package com.obvovik.jni.model;

import com.obvovik.open.call.RtcCallMode;
import com.obvovik.open.call.RtcCallStateInfo;
import com.obvovik.utils.JsonUtil;

import java.io.Serializable;

public class CallInfo implements Serializable {
	public String remoteName;
	public String remoteURI;
	public int callRate;
	public RtcCallMode callMode;
	public RtcCallStateInfo.CallState callState;
	public String disconnectReason;
	public boolean caller;
	private String append;
	private CallAppend _append;

	/**
	 * Synchronized so concurrent callers parse at most once while the result is non-null; if
	 * JsonUtil returns null, _append stays null and the next call parses again.
	 */
	public synchronized CallAppend getAppend() {
		if (_append == null) {
			_append = JsonUtil.toObject(append, CallAppend.class);
		}
		return _append;
	}

	@Override
	public String toString() {
		return "CallInfo{" +
				"remoteName='" + remoteName + '\'' +
				", remoteURI='" + remoteURI + '\'' +
				", callRate=" + callRate +
				", callMode=" + callMode +
				", callState=" + callState +
				", disconnectReason='" + disconnectReason + '\'' +
				", caller=" + caller +
				", " + getAppend() +
				'}';
	}

	public static class CallAppend implements Serializable {
		public static final int DEFAULT_VALUE = 0;
		public String caller_number;
		public String caller_nickname;
		public int call_type;
		public String userInfo;

		@Override
		public String toString() {
			return "Append{" +
					"caller_number='" + caller_number + '\'' +
					", caller_nickname='" + caller_nickname + '\'' +
					", call_type=" + call_type +
					", userInfo='" + userInfo + '\'' +
					'}';
		}
	}
}
