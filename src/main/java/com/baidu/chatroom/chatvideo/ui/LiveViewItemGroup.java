/*
 * A RelativeLayout tile for one seat of a video chat room that switches between states: idle with
 * a mic-request button, playing an RTMP stream through RtmpPlayer, joining the mic, or showing an
 * RTC conferee video through RtcVideoView. setStatus is the single dispatcher: per status it tears
 * down or builds the player views through removePlayer, initRtmp or initVideo, re-applies
 * visibility for the overlay children, and records the status in PLAY_STATUS_TAG. changeToRtmp and
 * changeToVideoView store their data (mRtmp or mLayout) before calling setStatus, because the init
 * methods read that data. Clicks on the request button go to a CompetitiveMicListener, and RTMP
 * load failures go to an RtmpLoadErrorListener with the tile position.
 */
package com.baidu.chatroom.chatvideo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.chatroom.baseui.player.RtmpPlayer;
import com.baidu.chatroom.baseui.utils.UiUtils;
import com.baidu.chatroom.baseui.widget.RoomLoadingView;
import com.baidu.chatroom.chatvideo.ChatRoomVideoLayout;
import com.baidu.chatroom.chatvideo.R;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBean;
import com.obvovik.open.RtcUri;
import com.obvovik.open.video.RtcConfereeLayout;
import com.obvovik.open.video.RtcVideoView;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.logging.Logger;

/**
 * 视频相关
 */
public class LiveViewItemGroup extends RelativeLayout implements ILiveViewItem, View.OnClickListener,
        RtmpPlayer.OnErrorListener {

    private static final Logger LOGGER = Logger.getLogger("LiveViewItemGroup");
    /**
     * Seat position shown in the left-top label; stays 0 until setPos is called.
     */
    private int mPos = 0;
    private TextView mTvPosView;
    private TextView mTvNameView;
    private RtmpPlayer mRtmpPlayerView;
    private RtcVideoView mRtcVideoView;
    private ImageView mRequireMicLogo;
    private ImageView mRequireMicClickView;
    private ImageView mMuteVideoView;
    private TextView mInMicText;
    private View mRoomMainView;
    private RoomLoadingView mRoomLoadingView;
    private View mLeftTopView;
    private ImageView mMuteView;
    /**
     * Updated by changeToRtmp from user_id and by changeToVideoView from mUid; reset and setStatus
     * leave it unchanged.
     */
    public String mNowPlayUserId = "";
    private View mLineView;
    /**
     * Status codes that setStatus branches on; the last one applied is kept in PLAY_STATUS_TAG.
     */
    public static final int PLAY_STATUS_NORMAL_CAN_REQUILE = 0;
    public static final int PLAY_STATUS_RTMP = 1;
    public static final int PLAY_STATUS_IN_REQUIREING_MIC = 2;
    public static final int PLAY_STATUS_MIC_VIDEO = 3;
    public static final int PLAY_STATUS_NORMAL_CAN_NOT_REQUILE = 4;
    public static final int PLAY_STATUS_LOADING_RTMP = 5;
    /**
     * When false, setStatus rewrites a request for status 0 into status 4.
     */
    private boolean hasRequireMicPermission = true; //是否有竞麦权限
    /**
     * The initial value is replaced at the end of the constructor, which calls setStatus with
     * status 0.
     */
    public int PLAY_STATUS_TAG = PLAY_STATUS_IN_REQUIREING_MIC; //状态tag

    /**
     * Has no elements; it only marks the status parameter of setStatus at source level.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewStatus {
    }

    /**
     * Set by changeToRtmp; the RTMP branch of setStatus and the player helpers read its addr and
     * stream flags, so it must be non-null before status 1 is applied.
     */
    private RtmpBean mRtmp;

    public LiveViewItemGroup(Context context) {
        this(context, null);
    }


    /**
     * Children are added in a fixed order: left-top label, host mask, audio-mute icon, request
     * logo, request click area, video-mute icon, joining text, loading view. Later bringToFront
     * calls change that drawing order.
     */
    public LiveViewItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        //左上角小view
        mLeftTopView = LayoutInflater.from(context).inflate(R.layout.ll_video, this, false);
        mLeftTopView.setVisibility(View.GONE);

        mTvPosView = mLeftTopView.findViewById(R.id.tv_pos);
        mTvPosView.setText(String.valueOf(mPos));

        mTvNameView = mLeftTopView.findViewById(R.id.tv_name);

        addView(mLeftTopView);

        //主播mask
        mRoomMainView = new View(context);
        // The host mask has a fixed size from dimension resources and stays hidden until
        // checkIsHostView or setIsHost changes it.
        RelativeLayout.LayoutParams layoutReq =
                new RelativeLayout.LayoutParams(UiUtils.getDimens(getContext(), R.dimen.chatroom_room_main_width),
                        UiUtils.getDimens(getContext(), R.dimen.chatroom_room_main_height));
        layoutReq.leftMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_room_main_left_margin);
        layoutReq.topMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_room_main_right_margin);
        layoutReq.addRule(RelativeLayout.BELOW, R.id.item_left_top_View);
        mRoomMainView.setLayoutParams(layoutReq);
        mRoomMainView.setBackgroundResource(R.drawable.room_main);
        addView(mRoomMainView);

        //静音view

        if (null == mMuteView) {
            mMuteView = new ImageView(getContext());
            mMuteView.setImageResource(R.drawable.icon_mute);
        }

        // Audio-mute icon is vertically centred and pinned to the right edge.
        RelativeLayout.LayoutParams paramsMute = createGeneralParams();
        paramsMute.width = UiUtils.getDimens(getContext(), R.dimen.chatroom_mute_width);
        paramsMute.height = UiUtils.getDimens(getContext(), R.dimen.chatroom_mute_height);
        paramsMute.addRule(CENTER_VERTICAL);
        paramsMute.addRule(ALIGN_PARENT_RIGHT);
        paramsMute.rightMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_mute_right_margin);
        mMuteView.setLayoutParams(paramsMute);
        addView(mMuteView);

        //点麦view
        changeToNormalMode();

        // Both views were created by changeToNormalMode just above; without that call these fields
        // would still be null here.
        addView(mRequireMicLogo);
        addView(mRequireMicClickView);
        // onClick reacts only to the id that changeToAnchorMode gives this view.
        mRequireMicClickView.setOnClickListener(this);

        //闭麦
        mMuteVideoView = new ImageView(getContext());
        mMuteVideoView.setImageResource(R.drawable.icon_mute_video);

        // Video-mute icon is centred in the tile and shown when the current stream or layout has
        // video muted.
        RelativeLayout.LayoutParams p = createGeneralParams();
        p.addRule(CENTER_IN_PARENT);
        mMuteVideoView.setLayoutParams(p);
        addView(mMuteVideoView);

        //主播
        mRoomMainView.setVisibility(View.GONE);
        //闭麦
        mMuteVideoView.setVisibility(View.GONE);

        ///加载竞麦 提示 加入竞麦中
        mInMicText = new TextView(getContext());
        mInMicText.setText("正在上麦中...");
        mInMicText.setTextColor(Color.parseColor("#FFFFFFFF"));
        mInMicText.setIncludeFontPadding(false);
        // The size comes from getDimensionPixelSize, so it is applied in raw pixels to avoid
        // scaling it a second time.
        mInMicText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(R.dimen.chatroom_in_mic_text_size));

        RelativeLayout.LayoutParams paramsInMicText = createGeneralParams();
        paramsInMicText.addRule(CENTER_IN_PARENT);
        mInMicText.setLayoutParams(paramsInMicText);
        addView(mInMicText);

        //loadingview
        mRoomLoadingView = new RoomLoadingView(getContext());

        // Loading view covers the whole tile; only setNewRtmpPlayer shows it and mPreListener
        // hides it.
        RelativeLayout.LayoutParams loadingParams = createGeneralParams();
        loadingParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        loadingParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        loadingParams.addRule(CENTER_IN_PARENT);
        mRoomLoadingView.setLayoutParams(loadingParams);
        addView(mRoomLoadingView);
        mRoomLoadingView.setVisibility(View.GONE);

        // Puts the tile into the idle state, hiding every child except the request logo and click
        // area.
        setStatus(PLAY_STATUS_NORMAL_CAN_REQUILE);
    }

    /**
     * Hides the loading view once the player is ready and logs the load time: with
     * mStartLoadingRtmpTime at 1000 and preparation at 1350, it logs 350 milliseconds.
     */
    RtmpPlayer.OnPreparedListener mPreListener = new RtmpPlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
            mRoomLoadingView.setVisibility(View.GONE);

            long time = System.currentTimeMillis() - mStartLoadingRtmpTime;

            Log.i("RtmpLoad", "pos: " + mPos + ":" + time + " millisecond");
        }
    };

    private long mStartLoadingRtmpTime;


    /**
     * The bean must carry a stream, since the RTMP branch of setStatus reads stream.v and stream.a
     * right away.
     */
    @Override
    public void changeToRtmp(RtmpBean mBean) {
        this.mRtmp = mBean;
        this.mNowPlayUserId = mRtmp.user_id;
        setStatus(PLAY_STATUS_RTMP);
    }

    /**
     * Maps stream flags into the current layout: v == 0 marks video muted and a == 0 marks audio
     * muted. Nothing is redrawn here; initVideo reads these flags on the next status 3. Does
     * nothing when no layout is held.
     */
    public void setLayoutMute(RtmpBean.Stream stream) {
        if (mLayout != null && mLayout.mLayout != null) {
            mLayout.mLayout.isVideoMute = (stream.v == 0);
            mLayout.mLayout.isAudioMute = (stream.a == 0);
        }
    }

    /**
     * Conferee layout for status 3; cleared by reset, by initRtmp and by status 0.
     */
    private ChatRoomVideoLayout mLayout;

    @Override
    public void changeToVideoView(ChatRoomVideoLayout layout) {
        this.mLayout = layout;
        this.mNowPlayUserId = mLayout.mUid;
        setStatus(PLAY_STATUS_MIC_VIDEO);
    }

    /**
     * Only darkens the tile background; overlay visibility is left as it is.
     */
    @Override
    public void muteVideo() {
        changeStatusToMuteVideo();
    }

    @Override
    public void unMuteVideo() {
    }

    @Override
    public void muteAudio() {
    }

    @Override
    public void unMuteAudio() {
    }

    @Override
    public void setName(String name) {
        mTvNameView.setText(name);
    }

    /**
     * Updates the label if it exists and, for position 1 only, adds the right-edge divider.
     */
    @Override
    public void setPos(int pos) {
        this.mPos = pos;
        if (mTvPosView != null) {
            mTvPosView.setText(String.valueOf(pos));
        }

        addLine(pos);
    }

    /**
     * Unbinds the conferee layout before removing the RTC view, and runs the full pause, stop,
     * reset, release sequence on the RTMP player. Overlay visibility and PLAY_STATUS_TAG are left
     * unchanged.
     */
    @Override
    public synchronized void reset() {
        if (mRtcVideoView != null) {
            mRtcVideoView.setConfereeLayout(null);
            removeView(mRtcVideoView);
            mRtcVideoView = null;
        }
        if (mRtmpPlayerView != null) {
            mRtmpPlayerView.pause();
            mRtmpPlayerView.stop();
            mRtmpPlayerView.reset();
            mRtmpPlayerView.release();
            removeView(mRtmpPlayerView);
            mRtmpPlayerView = null;
        }
        mLayout = null;
    }

    private void changeStatusToMuteVideo() {
        this.setBackgroundColor(Color.parseColor("#333333"));
    }

    private void chageStatusToRequireMic() {
        this.setBackgroundColor(Color.parseColor("#FF333333"));
        setAllViewGone();
        mRequireMicLogo.setVisibility(View.VISIBLE);
        mRequireMicClickView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every current child, including player views and the divider; callers then re-show only
     * what the new state needs, and setStatus re-shows the divider at its end.
     */
    private void setAllViewGone() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setVisibility(GONE);
        }
    }

    /**
     * Returns a fresh wrap-content params object on each call, so no two views share one instance.
     */
    private RelativeLayout.LayoutParams createGeneralParams() {
        RelativeLayout.LayoutParams layoutReq =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        return layoutReq;
    }

    /**
     * Handles only the request click area and only once a listener is set. The RtcVideoView is
     * created lazily and reused on later clicks until reset, initRtmp or status 0 drops it; it is
     * not added to this layout here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_require_click && null != mCompetitiveMicListener) {
            if (mRtcVideoView == null) {
                mRtcVideoView = new RtcVideoView(getContext());
            }
            mCompetitiveMicListener.onClick(mPos, mRtcVideoView, this);
            LOGGER.info("mic is click mPos is " + mPos);
        }
    }

    private CompetitiveMicListener mCompetitiveMicListener;

    public void setCompetitiveMicListener(CompetitiveMicListener mCompetitiveMicListener) {
        this.mCompetitiveMicListener = mCompetitiveMicListener;
    }

    /**
     * Returns the status after any permission rewrite done in setStatus.
     */
    public int getPlayStatus() {
        return PLAY_STATUS_TAG;
    }


    /**
     * Drops any RTMP player, then decides whether to reuse the RtcVideoView. The layout last bound
     * is kept as the view's layout_info tag. With no tag the view is rebound. When both old and
     * new video source ids equal "LocalPreviewID" the binding is kept. Otherwise a different
     * peerUri replaces the view with a new one, while the same peerUri only rebinds it.
     */
    private synchronized void initVideo() {
        Log.i("LiveRoomActivity-", "initVideo: pos " + mPos);

        //首先看有没有播放器
        if (mRtmpPlayerView != null) {
            mRtmpPlayerView.setVisibility(GONE);
            mRtmpPlayerView.release();
            removeView(mRtmpPlayerView);
            mRtmpPlayerView = null;
        }


        LOGGER.info("compare 1");

        if (mRtcVideoView == null) {

            LOGGER.info("compare 2");

            // A freshly created view is bound directly and gets its tag further down.
            mRtcVideoView = new RtcVideoView(getContext());
            mRtcVideoView.setConfereeLayout(mLayout.mLayout);
        } else {

            LOGGER.info("compare 3");
            // Holds the layout stored by the setTag call at the end of the previous run.
            RtcConfereeLayout layoutInfo = (RtcConfereeLayout) mRtcVideoView.getTag(R.id.layout_info);
            // Leaves without changing any visibility when no layout is held.
            if (mLayout == null || mLayout.mLayout == null) {
                return;
            }

            if (layoutInfo == null) {
                LOGGER.info("compare 4");
                mRtcVideoView.setConfereeLayout(null);
                mRtcVideoView.setConfereeLayout(mLayout.mLayout);
            } else {

                LOGGER.info("compare 5");



                RtcUri two = mLayout.mLayout.peerUri;
                RtcUri one = layoutInfo.peerUri;

                // Both sides use the local preview source, so the existing binding is left
                // untouched.
                if ("LocalPreviewID".equals(mLayout.mLayout.videoSourceId)
                        && "LocalPreviewID".equals(layoutInfo.videoSourceId)) {
                    LOGGER.info("compare 6");
                } else {
                    // Compares peer addresses with RtcUri.equals; a mismatch discards the old view
                    // so the new peer is drawn on a new surface.
                    if (!one.equals(two)) {
                        LOGGER.info("compare 7");
                        mRtcVideoView.setConfereeLayout(null);
                        removeView(mRtcVideoView);
                        mRtcVideoView = new RtcVideoView(getContext());
                    } else {
                        LOGGER.info("compare 8");
                    }
                    mRtcVideoView.setConfereeLayout(mLayout.mLayout);
                }
            }

        }

        mRtcVideoView.forceFullScreen();
        mRtcVideoView.setVisibility(View.VISIBLE);
        // Records the layout just applied for the next comparison and for getLayoutInfo.
        mRtcVideoView.setTag(R.id.layout_info, mLayout.mLayout);

        RelativeLayout.LayoutParams layoutReq =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        mRtcVideoView.setLayoutParams(layoutReq);
        // A new view, or one detached by removePlayer, has no parent; it is added and then bound
        // again after attaching.
        if (mRtcVideoView.getParent() == null) {
            addView(mRtcVideoView);
            mRtcVideoView.setConfereeLayout(null);
            mRtcVideoView.setConfereeLayout(mLayout.mLayout);
        }

        // With video muted only the video-mute icon is shown, so the RTC view stays hidden by
        // setAllViewGone.
        if (mLayout.mLayout.isVideoMute) {
            setAllViewGone();
            mMuteVideoView.setVisibility(View.VISIBLE);
            LOGGER.info("mute video 1");
        } else {
            setAllViewGone();
            mRequireMicLogo.setVisibility(View.VISIBLE);
            mLeftTopView.setVisibility(View.VISIBLE);
            mLeftTopView.setVisibility(View.VISIBLE);
            mRtcVideoView.setVisibility(VISIBLE);
            LOGGER.info("mute video 2");
        }

        // The audio-mute icon is independent of video mute and is raised above the video when
        // shown.
        if (mLayout.mLayout.isAudioMute) {
            mMuteView.setVisibility(VISIBLE);
            mMuteView.bringToFront();
        } else {
            mMuteView.setVisibility(GONE);
        }
        // Final z-order puts the video above the other children and the mute icon above the video.
        mRtcVideoView.forceFullScreen();
        mRtcVideoView.bringToFront();
        mMuteView.bringToFront();
    }

    /**
     * Switches to RTMP: clears the conferee layout and RTC view, then keeps the current player
     * unless shouldReleaseRtmpPlayer says otherwise.
     */
    private synchronized void initRtmp() {

        mLayout = null;

        Log.i("LiveRoomActivity-", "initRtmp: pos " + mPos);

        if (mRtcVideoView != null) {
            mRtcVideoView.setVisibility(GONE);
            mRtcVideoView.setTag(R.id.layout_info, null);
            mRtcVideoView.setConfereeLayout(null);
            removeView(mRtcVideoView);
            mRtcVideoView = null;
        }

        // Released when a reload is requested or the player has no path yet; a null player skips
        // this and a new one is created below.
        if (shouldReleaseRtmpPlayer(mRtmpPlayerView)) {
            mRtmpPlayerView.release();
            removeView(mRtmpPlayerView);
            mRtmpPlayerView = null;
        } else {
            LOGGER.info("is not to remove player");
        }

        if (mRtmpPlayerView == null) {
            mRtmpPlayerView = new RtmpPlayer(getContext());
        }

        // Applies the last value given to muteSpeaker, so a new player starts with the same
        // speaker state.
        mRtmpPlayerView.setMute(mMute);

        mRtmpPlayerView.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams layoutReq =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        mRtmpPlayerView.setLayoutParams(layoutReq);
        // Added only when detached, so a kept player is not added twice.
        if (mRtmpPlayerView.getParent() == null) {
            addView(mRtmpPlayerView);
        }
        mRtmpPlayerView.bringToFront();
    }

    /**
     * Returns false for a null player, true on reload or a missing path, and false otherwise, so a
     * player that already has a path survives and shouldSetNewPlayer decides whether it loads a
     * new address.
     */
    private boolean shouldReleaseRtmpPlayer(RtmpPlayer mRtmpPlayerView) {
        if (mRtmpPlayerView == null) {
            return false;
        }
        if (mIsRtmpReload) {
            return true;
        }

        if (mRtmpPlayerView.getPath() == null) {
            return true;
        }

        if (mRtmpPlayerView.getPath().equals(mRtmp.addr)) {

        } else {

        }

        return false;
    }

    /**
     * Set through setRtmpReload and cleared at the end of the RTMP branch of setStatus, so it
     * affects only the next switch to status 1.
     */
    private boolean mIsRtmpReload = false;

    public void setRtmpReload(boolean reload) {
        this.mIsRtmpReload = reload;
    }


    /**
     * Applies a status and stores it. Status 5 has no branch, so it only updates the divider and
     * the tag.
     */
    public void setStatus(@ViewStatus int status) {

        LOGGER.info("set status " + status + ", hasRequireMicPermission " + hasRequireMicPermission);

        // Example: with permission false, setStatus(0) takes the status 4 branch and stores 4.
        if (false == hasRequireMicPermission && PLAY_STATUS_NORMAL_CAN_REQUILE == status) {
            status = PLAY_STATUS_NORMAL_CAN_NOT_REQUILE;
        }

        // Idle state: releases the player, shows the request logo and click area, and drops the
        // RTC view and layout.
        if (status == PLAY_STATUS_NORMAL_CAN_REQUILE) {
            setAllViewGone();

            removePlayer();

            mRequireMicLogo.setVisibility(View.VISIBLE);
            mRequireMicClickView.setVisibility(View.VISIBLE);

            removeView(mRtcVideoView);
            mRtcVideoView = null;

            mLayout = null;
        } else if (status == PLAY_STATUS_RTMP) {
            // initRtmp runs first so mRtmpPlayerView is non-null before the visibility calls
            // below.
            initRtmp();
            setAllViewGone();

            mRequireMicLogo.setVisibility(View.VISIBLE);

            mRtmpPlayerView.setVisibility(View.VISIBLE);

            mLeftTopView.setVisibility(View.VISIBLE);

            // With v == 1 the player, logo and label are shown; otherwise the player stays hidden
            // and the video-mute icon is shown with the label.
            if (mRtmp.stream.v == 1) {
                setAllViewGone();
                mRequireMicLogo.setVisibility(View.VISIBLE);
                mRtmpPlayerView.setVisibility(View.VISIBLE);
                mLeftTopView.setVisibility(View.VISIBLE);
                mLeftTopView.bringToFront();
            } else {
                setAllViewGone();
                mLeftTopView.setVisibility(View.VISIBLE);
                mMuteVideoView.setVisibility(VISIBLE);
            }

            // With a == 1 the audio-mute icon is hidden; any other value shows it above the rest.
            if (mRtmp.stream.a == 1) {
                mMuteView.setVisibility(View.GONE);
            } else {
                mMuteView.setVisibility(VISIBLE);
                mMuteView.bringToFront();
            }

            LOGGER.info("media player is get path : " + mRtmpPlayerView.getPath());
            // Loads only when needed; a player already playing mRtmp.addr keeps playing without
            // restarting.
            if (shouldSetNewPlayer()) {
                LOGGER.info("media player set ");
                setNewRtmpPlayer();
            }
            mIsRtmpReload = false;

            // Re-applies the host mask after the visibility changes above.
            checkIsHostView();
        } else if (status == PLAY_STATUS_IN_REQUIREING_MIC) {
            // Joining state: the player is removed and only the joining text is shown.
            setAllViewGone();
            removePlayer();

            //增加intext
            mInMicText.setVisibility(VISIBLE);

            mInMicText.bringToFront();

        } else if (status == PLAY_STATUS_MIC_VIDEO) {
            setAllViewGone();

            // initVideo needs mLayout, which changeToVideoView sets before calling setStatus.
            initVideo();
            mLeftTopView.setVisibility(View.VISIBLE);
            mLeftTopView.bringToFront();

            checkIsHostView();
        } else if (status == PLAY_STATUS_NORMAL_CAN_NOT_REQUILE) {
            // Like status 0 but without the click area, so no request can be made from this tile.
            setAllViewGone();
            removePlayer();

            mRequireMicLogo.setVisibility(View.VISIBLE);
        }

        //处理额外的view
        if (null != mLineView) {
            mLineView.setVisibility(VISIBLE);
            mLineView.bringToFront();
        }

        // Stored last, and it is the possibly rewritten value that is kept.
        PLAY_STATUS_TAG = status;
    }

    /**
     * True on reload, with no player, with no path, or when the path differs from mRtmp.addr; for
     * example a path equal to addr returns false.
     */
    private boolean shouldSetNewPlayer() {
        if (mIsRtmpReload) {
            return true;
        }

        if (mRtmpPlayerView == null) {
            return true;
        }

        if (mRtmpPlayerView.getPath() == null) {
            return true;
        }

        if (mRtmpPlayerView.getPath().equals(mRtmp.addr)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The loading view appears only when the stream has video. The start time is taken just before
     * setPath so mPreListener can measure the load. An IOException hides the loading view and
     * reports this position to the error listener.
     */
    private void setNewRtmpPlayer() {
        if (mRtmp.stream.v == 0) {
            mRoomLoadingView.setVisibility(GONE);
        } else {
            mRoomLoadingView.setVisibility(VISIBLE);
        }
        mRoomLoadingView.bringToFront();

        mRtmpPlayerView.setOnPreparedListener(mPreListener);
        try {
            mStartLoadingRtmpTime = System.currentTimeMillis();
            mRtmpPlayerView.setPath(mRtmp.addr);
        } catch (IOException e) {
            e.printStackTrace();
            mRoomLoadingView.setVisibility(GONE);
            if (mErrorListener != null) {
                mErrorListener.onError(mPos);
            }
        }
        mRtmpPlayerView.setOnErrorListener(this);
    }

    /**
     * 检查是否是主播mask控件
     */
    private void checkIsHostView() {
        // INVISIBLE rather than GONE keeps the mask's space in the layout while hiding it.
        if (mIsHost) {
            mRoomMainView.setVisibility(View.VISIBLE);
        } else {
            mRoomMainView.setVisibility(View.INVISIBLE);
        }

        mRoomMainView.bringToFront();
    }

    /**
     * 移除播放器
     */
    private void removePlayer() {
        // The RTMP player is stopped and released, but the RTC view is only detached: the field
        // stays set, so isVideoVisible reports false and initVideo can re-add the same view.
        if (mRtmpPlayerView != null) {
            mRtmpPlayerView.stop();
            mRtmpPlayerView.release();
            removeView(mRtmpPlayerView);
            mRtmpPlayerView = null;
        }

        if (mRtcVideoView != null) {
            removeView(mRtcVideoView);
        }
    }

    public int getmPos() {
        return mPos;
    }

    public ChatRoomVideoLayout getChatRoomLayout() {
        return mLayout;
    }

    /**
     * Creates the two request views once, then sets their normal-size params; later calls only
     * replace the params.
     */
    public void changeToAnchorMode() {
        //点麦前置
        if (null == mRequireMicLogo) {
            mRequireMicLogo = new ImageView(getContext());
            mRequireMicLogo.setImageResource(R.drawable.icon_text);
        }

        RelativeLayout.LayoutParams paramsLogo = createGeneralParams();
        paramsLogo.width = UiUtils.getDimens(getContext(), R.dimen.chatroom_require_mic_logo_width);
        paramsLogo.height = UiUtils.getDimens(getContext(), R.dimen.chatroom_require_mic_logo_height);
        paramsLogo.topMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_require_mic_logo_top_margin);
        paramsLogo.leftMargin = UiUtils.getDimens(getContext(), R.dimen.chatroom_require_mic_logo_left_margin);
        mRequireMicLogo.setLayoutParams(paramsLogo);

        //点麦 阴影
        if (null == mRequireMicClickView) {
            mRequireMicClickView = new ImageView(getContext());
            // This id is what onClick matches on.
            mRequireMicClickView.setId(R.id.iv_require_click);
            mRequireMicClickView.setImageResource(R.drawable.require_mic_btn);
        }

        RelativeLayout.LayoutParams paramsClick = createGeneralParams();
        paramsClick.width = UiUtils.getDimens(getContext(), R.dimen.chatroom_require_mic_click_width);
        paramsClick.height = UiUtils.getDimens(getContext(), R.dimen.chatroom_require_mic_click_height);
        paramsClick.addRule(CENTER_IN_PARENT);
        mRequireMicClickView.setLayoutParams(paramsClick);
    }

    //小屏模式
    public void changeToSmallMode() {

        //点麦前置
        RelativeLayout.LayoutParams paramsLogo = createGeneralParams();
        // Needs the request views created by changeToAnchorMode; the constructor does this through
        // changeToNormalMode.
        paramsLogo.width = UiUtils.getDimens(getContext(), R.dimen.chatroom_req_mic_change_mode_width);
        paramsLogo.height =
                UiUtils.getDimens(getContext(), R.dimen.chatroom_req_mic_change_mode_height);
        paramsLogo.topMargin =
                UiUtils.getDimens(getContext(), R.dimen.chatroom_req_mic_change_mode_topmargin);
        paramsLogo.leftMargin =
                UiUtils.getDimens(getContext(), R.dimen.chatroom_req_mic_change_mode_leftmargin);
        mRequireMicLogo.setLayoutParams(paramsLogo);

        //点麦 阴影

        RelativeLayout.LayoutParams paramsClick = createGeneralParams();
        paramsClick.width = UiUtils.getDimens(getContext(), R.dimen.chatroom_req_click_change_mode_width);
        paramsClick.height = UiUtils.getDimens(getContext(), R.dimen.chatroom_req_click_change_mode_height);
        paramsClick.addRule(CENTER_IN_PARENT);
        mRequireMicClickView.setLayoutParams(paramsClick);
    }

    public void changeToNormalMode() {
        changeToAnchorMode();
    }

    /**
     * Last speaker mute setting, applied to every new player in initRtmp.
     */
    private boolean mMute;
    private boolean mIsHost;

    /**
     * Stores the value for future players and applies it to the current player through both of its
     * mute calls.
     */
    public void muteSpeaker(boolean mute) {
        this.mMute = mute;
        if (mRtmpPlayerView != null) {
            LOGGER.info("mute sss speaker");
            mRtmpPlayerView.setSpeakerMuted(mute);
            mRtmpPlayerView.setMute(mute);
        }
    }

    /**
     * An RTMP tile with video muted hides its player, so it returns false, while
     * isItemViewCanClick still returns true through the video-mute icon.
     */
    public boolean isInMic() {
        return isVideoVisible() || isRtmpVisible();
    }

    public boolean isItemViewCanClick() {
        return isRtmpVisible() || isVideoVisible() || isMuteVideoVisible();
    }

    public boolean isRtmpVisible() {
        boolean visible = mRtmpPlayerView != null && mRtmpPlayerView.getVisibility() == VISIBLE;
        LOGGER.info("xyxy 1" + visible);
        return visible;
    }

    /**
     * Requires a parent, so a view detached by removePlayer counts as not visible even when its
     * own visibility is VISIBLE.
     */
    public boolean isVideoVisible() {
        boolean visible = mRtcVideoView != null && mRtcVideoView.getParent() != null
                && mRtcVideoView.getVisibility() == VISIBLE;
        LOGGER.info("xyxy" + visible);
        return visible;
    }

    public boolean isMuteVideoVisible() {
        boolean visible = mMuteVideoView != null && mMuteVideoView.getVisibility() == VISIBLE;
        LOGGER.info("xyxy2" + visible);
        return visible;
    }

    public boolean ismIsHost() {
        return mIsHost;
    }

    /**
     * Updates the mask at once; setStatus later re-applies it through checkIsHostView and also
     * raises it.
     */
    public void setIsHost(boolean mIsHost) {
        this.mIsHost = mIsHost;

        if (mIsHost) {
            mRoomMainView.setVisibility(View.VISIBLE);
        } else {
            mRoomMainView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a debug string with one " index:name:visible" entry per direct child in drawing
     * order, for example " 0:mLeftTopView:unvisible 1:mRoomMainView:visible". Children with no
     * branch, such as the divider, print as "not found".
     */
    public String getLayoutInfo() {
        StringBuilder build = new StringBuilder();

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            String name = "";
            if (view.equals(mInMicText)) {
                name = "mInMicText";
            } else if (view.equals(mMuteView)) {
                name = "mMuteView";
            } else if (view.equals(mMuteVideoView)) {
                name = "mMuteVideoView";
            } else if (view.equals(mRtmpPlayerView)) {
                name = "mRtmpPlayerView";
            } else if (view.equals(mRtcVideoView)) {
                name =
                        "mRtcVideoView <<<" + mRtcVideoView.getTag(R.id.layout_info).toString()
                                + "<<<";
            } else if (view.equals(mRoomMainView)) {
                name = "mRoomMainView";
            } else if (view.equals(mLeftTopView)) {
                name = "mLeftTopView";
            } else if (view.equals(mTvPosView)) {
                name = "mTvPosView";
            } else if (view.equals(mTvNameView)) {
                name = "mTvNameView";
            } else if (view.equals(mRequireMicLogo)) {
                name = "mRequireMicLogo";
            } else if (view.equals(mRequireMicClickView)) {
                name = "mRequireMicClickView";
            } else {
                name = "not found";
            }

            String visibleMsg = "unvisible";
            if (view.getVisibility() == VISIBLE) {
                visibleMsg = "visible";
            }

            String msg =
                    new StringBuilder().append(" ").append(i).append(":").append(name).append(":")
                            .append(visibleMsg).toString();
            build.append(msg);
        }

        return build.toString();
    }

    /**
     * Reports this position to the error listener and returns false without any further handling
     * here.
     */
    @Override
    public boolean onError(int status, int extra) {
        if (mErrorListener != null) {
            mErrorListener.onError(mPos);
        }

        //不处理错误
        return false;
    }

    RtmpLoadErrorListener mErrorListener;

    public void setRtmpLoadErrorListener(RtmpLoadErrorListener l) {
        this.mErrorListener = l;
    }

    /**
     * Static call on RtmpPlayer, so it is not tied to this tile's player instance.
     */
    public void setPlayRtmpFast() {
        RtmpPlayer.setPlayFast();
    }

    public void setPlayRtmpNormal() {
        RtmpPlayer.setPlayNormal();
    }

    /**
     * Stores the flag that setStatus checks on later calls; when the tile is currently in status
     * 0, it is switched to status 4 at once.
     */
    public void setHasRequireMicPermission(boolean hasRequireMicPermission) {
        this.hasRequireMicPermission = hasRequireMicPermission;
        if (PLAY_STATUS_TAG == PLAY_STATUS_NORMAL_CAN_REQUILE) {
            setStatus(PLAY_STATUS_NORMAL_CAN_NOT_REQUILE);
        }
    }

    public interface RtmpLoadErrorListener {
        void onError(int pos);
    }

    /**
     * Only position 1 gets a 2-pixel black divider along the right edge. The view is created once,
     * reused, and added only while detached.
     */
    private void addLine(int pos) {
        if (pos == 1) {
            RelativeLayout.LayoutParams layoutReq =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);


            layoutReq.width = 2;
            layoutReq.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutReq.addRule(ALIGN_PARENT_RIGHT);

            if (mLineView == null) {
                mLineView = new View(getContext());
            }
            mLineView.setLayoutParams(layoutReq);
            mLineView.setBackgroundColor(Color.BLACK);
            if (mLineView.getParent() == null) {
                addView(mLineView);
            }
            mLineView.bringToFront();
        }
    }

    /**
     * The tile itself is the content view that callers place in their layout.
     */
    @Override
    public View getContentView() {
        return this;
    }
}
