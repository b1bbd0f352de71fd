/*
 * Wraps a single report string as a serializable record.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class ReportInfo implements Serializable {
    public String reportInfo;
}
