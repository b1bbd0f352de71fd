/*
 * Callbacks reporting the SDK connection state, with a reason on disconnect.
 */
package com.obvovik.open;

public interface RtcConnectionListener {

    void onConnected();

    void onConnecting();

    void onDisconnected(String reason);
}
