/*
 * Error details nested in ReportEvent.content: text fields, a numeric timestamp and a retry count.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class ErrorDetail implements Serializable {
	public String description;
	public String details;
	public String module;
	public String time;
	public long timestamp;
	public int retryCount;
	public String device;
}
