/*
 * Single callback giving a connection state code and a deactivate flag.
 */
package com.obvovik.open.call;

/**
 * 激活状态发生改变
 */
public interface RtcObservedChangedListener {
    void onObservedStateChanged(int connectionState, boolean deactivate);
}
