/*
 * Recording state update whose requestCode holds Integer.MIN_VALUE, not 0, until assigned.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class RecordingStateInfo implements Serializable {
	public RecordingState state;
	public String reason;
	public int type;
	public String controlUri;
	public int requestCode = Integer.MIN_VALUE;
}
