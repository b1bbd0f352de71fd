/*
 * Lists call states: ready, in a call, three missing-resource states and unknown.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public enum CallState implements Serializable {
    READY,
    IN_CALL,
    NO_NETWORK,
    NO_CONFIG,
    NO_SOCKET,
    UN_KNOWN
}
