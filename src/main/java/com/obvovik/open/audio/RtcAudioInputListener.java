/*
 * Single callback for reporting that no audio input is being received; RtcAudioCapturer extends
 * it.
 */
package com.obvovik.open.audio;

public interface RtcAudioInputListener {

    /**
     * 无数据接收通知
     */
    void notifyAudioNoInput();
}
