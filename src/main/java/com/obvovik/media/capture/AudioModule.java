package com.obvovik.media.capture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Message;

import com.obvovik.jni.model.MediaNotify;
import com.obvovik.log.Loggers;
import com.obvovik.open.audio.RtcAudioCapturer;
import com.obvovik.open.audio.RtcAudioDataSource;
import com.obvovik.open.audio.RtcAudioInputListener;
import com.obvovik.open.audio.RtcAudioOutputListener;
import com.obvovik.open.audio.RtcAudioRenderer;
import com.obvovik.open.audio.RtcAudioSampleInfo;
import com.obvovik.open.audio.RtcAudioService;
import com.obvovik.router.EventHandler;
import com.obvovik.router.Route;
import com.obvovik.router.ServiceRegistry;
import com.obvovik.ui.RtcListenerRegistry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * The SDK's audio service: holds the app's capturer and renderer, starts and stops them on the
 * engine's audio stream events, routes output between speaker, earpiece and headset, and hands
 * captured frames to AudioCapture listeners (the MP4 recorder).
 */
public class AudioModule implements RtcAudioService, AudioCapture {
    private static final Logger log = Loggers.getLogger("AudioModule");

    private final Context context;
    private final AudioManager audioManager;
    private final EventHandler messageHandler;
    private final RtcListenerRegistry listenerRegistry;
    private final List<AudioCapture.Listener> listeners = new CopyOnWriteArrayList<>();
    private RtcAudioCapturer capturer;
    private RtcAudioRenderer renderer;
    private RtcAudioSampleInfo inputInfo = new RtcAudioSampleInfo(16000, 16, 1, 20);
    private RtcAudioSampleInfo outputInfo = new RtcAudioSampleInfo(16000, 16, 1, 20);
    private int streamType = AudioManager.STREAM_VOICE_CALL;
    private BroadcastReceiver headsetReceiver;
    private boolean speakerOn = true;

    private final RtcAudioDataSource dataSource = new RtcAudioDataSource() {
        @Override
        public boolean putAudioData(String sessionId, byte[] data, RtcAudioSampleInfo sampleInfo) {
            for (AudioCapture.Listener l : listeners) {
                l.onAudioData(data);
            }
            return !listeners.isEmpty();
        }

        @Override
        public boolean getAudioData(String sessionId, byte[] buffer, int size) {
            // The engine stand-in mixes no remote audio: renderers get silence.
            java.util.Arrays.fill(buffer, 0, Math.min(size, buffer.length), (byte) 0);
            return false;
        }
    };

    /**
     * @param messageHandler receives the no-input and output-device messages for the listeners
     */
    public AudioModule(Context context, EventHandler messageHandler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.messageHandler = messageHandler;
        this.listenerRegistry = ServiceRegistry.createAsyncProxy(RtcListenerRegistry.class);
    }

    @Override
    public void setAudioOutputListener(RtcAudioOutputListener outputListener) {
        listenerRegistry.setAudioOutputListener(outputListener);
    }

    @Override
    public void setAudioInputListener(RtcAudioInputListener inputListener) {
        listenerRegistry.setAudioInputListener(inputListener);
    }

    /**
     * The engine's frames are 16-bit PCM; a sampleBit other than 16 is logged and 16 used.
     */
    @Override
    public synchronized void setAudioInputSampleInfo(int sampleRateInHz, int sampleBit, int channels, int frameDuration) {
        log.info("setAudioInputSampleInfo: " + sampleRateInHz + ", " + sampleBit + ", " + channels + ", " + frameDuration);
        inputInfo = new RtcAudioSampleInfo(sampleRateInHz, 16, Math.max(1, channels),
                frameDuration > 0 ? frameDuration : 20);
        if (capturer != null) {
            capturer.onSampleInfoChanged(inputInfo);
        }
    }

    @Override
    public synchronized void setAudioOutputSampleInfo(int sampleRateInHz, int channels) {
        outputInfo = new RtcAudioSampleInfo(sampleRateInHz, 16, Math.max(1, channels), 20);
        if (renderer != null) {
            renderer.onSampleInfoChanged(outputInfo);
        }
    }

    @Override
    public void enableSpeaker(boolean enable) {
        if (renderer != null) {
            renderer.onSpeakerMuteChange(!enable);
        }
        if (audioManager != null) {
            audioManager.setStreamMute(streamType, !enable);
        }
    }

    /** Follows wired-headset plugs: headset in turns the speaker off, out turns it back on. */
    @Override
    public synchronized boolean enableHeadsetManager() {
        if (headsetReceiver != null) {
            return true;
        }
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                boolean plugged = intent.getIntExtra("state", 0) == 1;
                routeOutput(plugged ? RtcAudioOutputListener.OutputDevice.HEADSET
                        : (speakerOn ? RtcAudioOutputListener.OutputDevice.SPEAKER
                        : RtcAudioOutputListener.OutputDevice.EARPIECE));
            }
        };
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        return true;
    }

    @Override
    public void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, streamType, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void setSpeakerphoneOn(Boolean enable) {
        if (enable == null) {
            return;
        }
        speakerOn = enable;
        routeOutput(enable ? RtcAudioOutputListener.OutputDevice.SPEAKER
                : RtcAudioOutputListener.OutputDevice.EARPIECE);
    }

    private void routeOutput(RtcAudioOutputListener.OutputDevice device) {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(device == RtcAudioOutputListener.OutputDevice.SPEAKER);
        }
        Message msg = Message.obtain();
        msg.what = 5002;
        msg.obj = device;
        messageHandler.sendMessage(msg);
    }

    @Override
    public synchronized void setAudioRenderer(RtcAudioRenderer r) {
        if (renderer != null && renderer != r) {
            renderer.onDestroy();
        }
        renderer = r;
        if (r != null) {
            r.onCreate(dataSource);
            r.onSampleInfoChanged(outputInfo);
            r.onStreamTypeChanged(streamType);
        }
    }

    @Override
    public synchronized void setAudioCapturer(RtcAudioCapturer c) {
        if (capturer != null && capturer != c) {
            capturer.onDestroy();
        }
        capturer = c;
        if (c != null) {
            c.onCreate(dataSource);
            c.onSampleInfoChanged(inputInfo);
        }
    }

    @Override
    public synchronized void setAudioOutputStreamType(int type) {
        streamType = type;
        if (renderer != null) {
            renderer.onStreamTypeChanged(type);
        }
    }

    @Override
    public void addListener(AudioCapture.Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(AudioCapture.Listener listener) {
        listeners.remove(listener);
    }

    @Route(3009)
    public synchronized void handleAudioRequested(Message msg) {
        MediaNotify notify = (MediaNotify) msg.obj;
        log.info("handleAudioRequested: " + notify + ", capturer=" + capturer);
        if (capturer != null) {
            capturer.onStartCapture(notify == null ? null : notify.sourceId);
        }
    }

    @Route(3010)
    public synchronized void handleAudioReleased(Message msg) {
        log.info("handleAudioReleased: capturer=" + capturer);
        if (capturer != null) {
            capturer.onStopCapture();
        }
    }

    @Route(3011)
    public synchronized void handleAudioReceived(Message msg) {
        MediaNotify notify = (MediaNotify) msg.obj;
        log.info("handleAudioReceived: " + notify + ", renderer=" + renderer);
        if (renderer != null) {
            renderer.onStartRender(notify == null ? null : notify.sourceId);
        }
    }

    @Route(3012)
    public synchronized void handleAudioRemoved(Message msg) {
        log.info("handleAudioRemoved: renderer=" + renderer);
        if (renderer != null) {
            renderer.onStopRender();
        }
    }

    @Route(5001)
    public void handleNoInput(Message msg) {
        log.severe("handleNoInput: " + msg.what);
        if (capturer != null) {
            capturer.notifyAudioNoInput();
        }
        // A copy, since msg still belongs to the current dispatch.
        messageHandler.sendMessage(Message.obtain(msg));
    }
}
