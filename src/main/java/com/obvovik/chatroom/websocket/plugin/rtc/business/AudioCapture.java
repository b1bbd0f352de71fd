package com.obvovik.chatroom.websocket.plugin.rtc.business;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;

import com.obvovik.open.audio.RtcAudioCapturer;
import com.obvovik.open.audio.RtcAudioDataSource;
import com.obvovik.open.audio.RtcAudioSampleInfo;

import java.util.logging.Logger;

/**
 * Microphone capturer for the speaker devices: reads PCM from AudioRecord with the device's own
 * audio source and channel mask, one frame of the SDK's sample info at a time, and puts each frame
 * into the SDK's data source.
 */
public class AudioCapture implements RtcAudioCapturer {
    private static final Logger LOGGER = Logger.getLogger("AudioCapture");

    private final int audioSource;
    private final int channelConfig;
    private final boolean echoCancel;
    private RtcAudioDataSource dataSource;
    private RtcAudioSampleInfo sampleInfo = new RtcAudioSampleInfo(16000, 16, 1, 20);
    private volatile Thread thread;

    /**
     * @param audioSource   MediaRecorder.AudioSource value (or a device-specific one)
     * @param channelConfig AudioFormat channel mask
     * @param echoCancel    attach the platform echo canceller when the device has one
     */
    public AudioCapture(int audioSource, int channelConfig, boolean echoCancel) {
        this.audioSource = audioSource;
        this.channelConfig = channelConfig;
        this.echoCancel = echoCancel;
    }

    @Override
    public void onCreate(RtcAudioDataSource audioDataSource) {
        this.dataSource = audioDataSource;
    }

    @Override
    public void onSampleInfoChanged(RtcAudioSampleInfo sampleInfo) {
        if (sampleInfo != null) {
            this.sampleInfo = sampleInfo;
        }
    }

    @Override
    public synchronized void onStartCapture(final String sessionId) {
        if (thread != null) {
            return;
        }
        final RtcAudioSampleInfo info = sampleInfo;
        thread = new Thread("rtc_audio_capture") {
            @Override
            public void run() {
                capture(sessionId, info, this);
            }
        };
        thread.start();
    }

    private void capture(String sessionId, RtcAudioSampleInfo info, Thread self) {
        AudioRecord record = null;
        AcousticEchoCanceler aec = null;
        try {
            int min = AudioRecord.getMinBufferSize(info.sampleRateInHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(audioSource, info.sampleRateInHz, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, info.frameBufferSize * 4));
            if (echoCancel && AcousticEchoCanceler.isAvailable()) {
                aec = AcousticEchoCanceler.create(record.getAudioSessionId());
                if (aec != null) {
                    aec.setEnabled(true);
                }
            }
            record.startRecording();
            byte[] frame = new byte[info.frameBufferSize];
            while (thread == self) {
                int n = record.read(frame, 0, frame.length);
                if (n <= 0) {
                    notifyAudioNoInput();
                    break;
                }
                RtcAudioDataSource ds = dataSource;
                if (ds != null) {
                    ds.putAudioData(sessionId, frame.clone(), info);
                }
            }
        } catch (RuntimeException e) {
            LOGGER.severe("capture failed: " + e);
            notifyAudioNoInput();
        } finally {
            if (aec != null) {
                aec.release();
            }
            if (record != null) {
                record.release();
            }
        }
    }

    @Override
    public synchronized void onStopCapture() {
        thread = null;
    }

    @Override
    public void onDestroy() {
        onStopCapture();
        dataSource = null;
    }

    @Override
    public void notifyAudioNoInput() {
        LOGGER.severe("audio no input, source=" + audioSource);
    }
}
