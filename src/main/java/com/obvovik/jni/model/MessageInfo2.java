/*
 * Carries a message string together with an integer message type code.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class MessageInfo2 implements Serializable {
    public int msgType;
    public String message;
}
