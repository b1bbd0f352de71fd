/*
 * Wraps one ReportEvent in the field reportEvent.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class ReportEventHolder implements Serializable {
	public ReportEvent reportEvent;
}
