/*
 * Holds a single message string and nothing else.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class MessageInfo implements Serializable {
	public String message;
}
