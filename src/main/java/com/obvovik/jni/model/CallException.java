/*
 * Call exception payload with call index, exception text and a URI list, posted unchanged to the
 * main handler by EventDispatcher.
 */
package com.obvovik.jni.model;

import java.io.Serializable;
import java.util.List;

public class CallException implements Serializable {
	public List<String> uriList;
	public String exception;
	public int callIndex;

	@Override
	public String toString() {
		return "CallException{" +
				"callIndex=" + callIndex +
				", exception='" + exception + '\'' +
				", uriList=" + uriList +
				'}';
	}
}
