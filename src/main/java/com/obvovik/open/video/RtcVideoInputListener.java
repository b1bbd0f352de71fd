/*
 * Single-method listener that is notified when there is no video input.
 */
package com.obvovik.open.video;

public interface RtcVideoInputListener {
    void notifyVideoNoInput();
}
