package com.obvovik.media.capture;

import com.obvovik.router.AsyncService;

/**
 * Hands captured microphone PCM to listeners such as the MP4 recorder.
 */
public interface AudioCapture extends AsyncService {
    void addListener(Listener listener);

    void removeListener(Listener listener);

    interface Listener {
        /** One captured PCM frame; the array is not reused after the call. */
        void onAudioData(byte[] data);
    }
}
