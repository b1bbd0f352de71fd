/*
 * Callback through which the live service hands incoming text messages to the caller, tagged with
 * a conversation ID.
 */
package com.obvovik.open.live;

public interface RtcLiveMessageListener {
    void onReceiveMessage(int conversationId, String message);
}
