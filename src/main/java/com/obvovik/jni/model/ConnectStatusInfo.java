/*
 * Connection status code, status text and a further status code.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class ConnectStatusInfo implements Serializable {
	public int connectStatus;
	public String statusMsg;

	public int statusCode;
}
