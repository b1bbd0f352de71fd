/*
 * Joins a fixed conference as soon as the activity is created and logs the live events that come
 * back. onCreate inflates the test layout and then calls checkoutService. checkoutService takes
 * the live and video services from RtcContextCache and joins conference "1234" in audio-video
 * mode. It registers this activity as the listener, so the three callbacks below only log the
 * state, the layout count or the video status. onDestroy leaves the conference.
 */
package com.baidu.chatroom.chatvideo.activitys;

import android.os.Bundle;

import com.baidu.chatroom.baseui.player.RtmpPlayer;
import com.baidu.chatroom.chatvideo.R;
import com.baidu.chatroom.interfaces.base.BaseActivity;
import com.obvovik.open.RtcContext;
import com.obvovik.open.RtcContextCache;
import com.obvovik.open.RtcUri;
import com.obvovik.open.call.RtcReason;
import com.obvovik.open.live.RtcLiveService;
import com.obvovik.open.live.RtcLiveStatusListener;
import com.obvovik.open.uri.RtcConferenceUri;
import com.obvovik.open.video.RtcConfereeLayout;
import com.obvovik.open.video.RtcVideoService;
import com.obvovik.open.video.RtcVideoStatus;

import java.util.List;
import java.util.logging.Logger;

public class TestActivity extends BaseActivity implements RtcLiveStatusListener {
    private static final Logger LOGGER = Logger.getLogger("TestActivity1");
    private RtcLiveService mLiveService;
    private RtcVideoService mVideoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        RtmpPlayer rtcPublisher = (RtmpPlayer) findViewById(R.id.test_rtmp);
        checkoutService();
    }

    private void checkoutService() {
        // Both services are fetched again when either one is null, so they always come from the
        // same RtcContext.
        if (mLiveService == null || mVideoService == null) {
            final RtcContext context = RtcContextCache.get();
            mLiveService = context.getLiveService();
            mVideoService = context.getVideoService();
        }
        // The cast throws ClassCastException if buildWithConference ever returns another RtcUri
        // subtype.
        RtcConferenceUri uri = (RtcConferenceUri)
                RtcUri.buildWithConference("1234");
        // Passing this as the listener routes onLiveStatusChanged, onAnchorLayoutChanged and
        // onVideoStatusChange to this activity for as long as the conference is joined.
        mLiveService.joinLive(uri,RtcLiveService.LiveMode.AudioVideo, this);
    }

    @Override
    protected void onDestroy() {
        // Leaves the conference joined in onCreate; a recreated activity joins it again.
        mLiveService.exitLive();
        super.onDestroy();
    }

    @Override
    public void onLiveStatusChanged(RtcConferenceUri conferenceUri, LiveState state, RtcReason reason) {
        LOGGER.info("onLiveStatusChanged state " + state.name());
    }

    @Override
    public void onAnchorLayoutChanged(List<RtcConfereeLayout> list, int i) {
        LOGGER.info("onAnchorLayoutChanged has receiver  size is  " + list.size());
    }

    @Override
    public void onVideoStatusChange(RtcVideoStatus rtcVideoStatus) {
        LOGGER.info("onVideoStatusChange  has receiver rtcVideoStatus    " + rtcVideoStatus.name());
    }
}
