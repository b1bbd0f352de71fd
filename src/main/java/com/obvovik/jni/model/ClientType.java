/*
 * Two client types; APP has ordinal 0 and PUFFER ordinal 1.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public enum ClientType implements Serializable {
	APP,
	PUFFER;
}
