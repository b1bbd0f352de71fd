/*
 * Five recording states; RECORDING_STATE_IDLE is first, with ordinal 0.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public enum RecordingState implements Serializable {
	RECORDING_STATE_IDLE,
	RECORDING_STATE_STARTING,
	RECORDING_STATE_ACTING,
	RECORDING_STATE_STOPING,
	RECORDING_STATE_INACT;

}
