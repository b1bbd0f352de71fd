/*
 * Two call notify types; CALL_NOTIFY_UNKNOWN has ordinal 0.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public enum CallNotifyType implements Serializable {
	CALL_NOTIFY_UNKNOWN,
	CALL_NOTIFY_MANUAL_PSTN;
}
