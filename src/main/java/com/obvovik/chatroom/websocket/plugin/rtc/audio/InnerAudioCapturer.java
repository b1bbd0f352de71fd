/*
 * Audio capturer that also reports the audio session id it uses.
 */
package com.obvovik.chatroom.websocket.plugin.rtc.audio;

import com.obvovik.open.audio.RtcAudioCapturer;

public interface InnerAudioCapturer extends RtcAudioCapturer {

    int getAudioSessionId();
}
