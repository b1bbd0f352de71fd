/*
 * Callback pair for incoming calls, one for the call intent and one for its disconnect info.
 * LOGGER is an implicit static final constant shared by all implementers.
 */
package com.obvovik.open.call;

import com.obvovik.log.Loggers;

import java.util.logging.Logger;

public interface RtcIncomingCallListener {
    Logger LOGGER = Loggers.getLogger("RtcIncomingCallListener");

    /**
     * 来电
     *
     * @param rtcCallIntent rtc 来电
     */
    void onIncomingCall(RtcCallIntent rtcCallIntent);

    void onIncomingCallDisconnected(RtcCallStateInfo rtcCallDisconnectInfo);
}
