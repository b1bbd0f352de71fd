/*
 * Declares the audio settings a call engine can be given; NemoCallBridge implements each one as a
 * JSON command sent through NemoSdk.
 */
package com.obvovik.jni;

import com.obvovik.router.SyncService;

public interface AudioParamSink extends SyncService {
    void setAudioEvent(String audioEvent);
    void setAudioFeatures(int audioAECMode, int aeEnableFlag, int aeFreeSpacing);
    void setAudioDeviceParams(int deviceType, int sampleRate, int bitDepth, int channels, int Flags);
    void setOutDrcGain(float gain);
    void setAudioConfig(String key, int value);
}
