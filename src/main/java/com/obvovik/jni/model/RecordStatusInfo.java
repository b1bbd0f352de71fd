/*
 * Call index, URI and start flag of a record status notice.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class RecordStatusInfo implements Serializable {
	public int callIndex;
	public String uri;
	public boolean isStart;
}
