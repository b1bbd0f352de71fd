package com.obvovik.ui;

import com.obvovik.open.RtcConnectionListener;
import com.obvovik.open.RtcUploadLogListener;
import com.obvovik.open.audio.RtcAudioInputListener;
import com.obvovik.open.audio.RtcAudioOutputListener;
import com.obvovik.open.call.RtcCallStatusListener;
import com.obvovik.open.call.RtcIncomingCallListener;
import com.obvovik.open.call.RtcObservedChangedListener;
import com.obvovik.open.live.RtcLiveStatusListener;
import com.obvovik.open.video.RtcVideoInputListener;
import com.obvovik.router.AsyncService;

/**
 * Holds the app's SDK listeners; UiModule implements it on the main looper.
 */
public interface RtcListenerRegistry extends AsyncService {
    void setAudioInputListener(RtcAudioInputListener listener);

    void setVideoInputListener(RtcVideoInputListener listener);

    void setIncomingCallListener(RtcIncomingCallListener listener);

    void setObservedChangedListener(RtcObservedChangedListener listener);

    void setAudioOutputListener(RtcAudioOutputListener listener);

    void setConnectionListener(RtcConnectionListener listener);

    void addCallStatusListener(RtcCallStatusListener listener);

    void removeCallStatusListener(RtcCallStatusListener listener);

    void setUploadLogListener(RtcUploadLogListener listener);

    void setLiveStatusListener(RtcLiveStatusListener listener);
}
