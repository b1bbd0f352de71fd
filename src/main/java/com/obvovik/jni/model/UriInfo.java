/*
 * Holds a single URI string and nothing else.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class UriInfo implements Serializable {
	public String uri;
}
