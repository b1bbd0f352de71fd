/*
 * Report event with collection name, numeric id and ErrorDetail content.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class ReportEvent implements Serializable {
	public String collection;
	public ErrorDetail content;
	public int id;
}
