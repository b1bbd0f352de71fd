/*
 * Event report for one call, posted unchanged to the main handler by EventDispatcher; toString
 * prints all three fields.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class CallEventReport implements Serializable {
	public int callIndex;
	public CallEventType callEventType;
	public String eventContent;

	@Override
	public String toString() {
		return "CallEventReport{" +
				"callIndex=" + callIndex +
				", callEventType=" + callEventType +
				", eventContent='" + eventContent + '\'' +
				'}';
	}
}
