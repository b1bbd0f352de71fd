/*
 * Holds one participant id, sent by EventDispatcher on active speaker changes.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class ParticipantInfo implements Serializable {
	public int participantId;
}
