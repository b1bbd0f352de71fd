/*
 * Describes an incoming call by its index, its call details and whether it came from a conference.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class IncomingCall implements Serializable {

    public int callIndex;
    public CallInfo callInfo;
    public boolean isFromConf;

    /**
     * The output labels isFromConf simply as from.
     */
    @Override
    public String toString() {
        return "IncomingCall{" +
                "callIndex=" + callIndex +
                ", callInfo=" + callInfo +
                ", from=" + isFromConf+
                '}';
    }
}
