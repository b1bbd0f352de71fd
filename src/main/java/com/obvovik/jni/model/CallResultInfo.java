/*
 * Outcome for one remote URI: mode, reason strings and success flag; ConfereeStateInfo nests it.
 */
package com.obvovik.jni.model;

import com.obvovik.open.call.RtcCallMode;

import java.io.Serializable;

public class CallResultInfo implements Serializable {
	public String remoteURI;
	public RtcCallMode callMode;

	public String reason;
	public String userReason;
	public boolean isSuccess;
}
