/*
 * Wraps one RtmpPlayer together with a loading view that covers it until the stream is ready,
 * fails, or takes longer than ten seconds. setPath starts the load and arms a timeout on a
 * Handler. The inner prepared listener cancels the timeout, removes the loading view, shows the
 * player, applies the tab's pause and mute state from the home service, and then calls the outer
 * prepared listener. The inner error listener and the timeout both remove the loading view and
 * call the outer error listener; the timeout passes -9999 for both codes. The outer listeners are
 * plain fields set by the owner and read only when a callback fires.
 */
package com.baidu.chatroom.square.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.chatroom.baseui.player.RtmpPlayer;
import com.baidu.chatroom.baseui.widget.RoomLoadingView;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.baidu.chatroom.interfaces.square.RoomRtmp;
import com.baidu.chatroom.interfaces.square.SquareTab;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * square tab rtmpPlayer with loadingView wrapper
 */
public class SquareRtmpPlayer extends FrameLayout {

    private Logger LOGGER = Logger.getLogger("SquareRtmpPlyer");

    private Context context;

    /**
     * Created invisible in addRtmpPlayer and shown only once prepared, so until then the loading
     * view is what appears.
     */
    private RtmpPlayer rtmpPlayer;

    private RoomLoadingView roomLoadingView;

    /**
     * Kept only for the load-time log in onPrepared.
     */
    private String playerUrl;

    private RtmpPlayer.OnPreparedListener preparedListener;

    private RtmpPlayer.OnErrorListener errorListener;

    /**
     * Attached by setPath after each load rather than in addRtmpPlayer; setRoomRtmp updates its
     * roomRtmp.
     */
    private PlayerErrorListener playerErrorListener;

    private RoomRtmp roomRtmp;

    private SquareTab currentTab;

    public SquareRtmpPlayer(Context context) {
        super(context);
        initView(context);
    }

    public SquareRtmpPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SquareRtmpPlayer(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SquareRtmpPlayer(Context context_, RoomRtmp roomRtmp_, SquareTab squareTab) {
        super(context_);
        // roomRtmp must be set before initView, because the inner listeners capture it when they
        // are created. Calling setRoomRtmp later reaches only the error listener.
        this.roomRtmp = roomRtmp_;
        currentTab = squareTab;
        initView(context_);
    }

    /**
     * 设置rtmp地址和Tab。
     *
     * @param roomRtmp_ rtmp对象。
     * @param tab  tab对象。
     */
    public void setRoomRtmp(RoomRtmp roomRtmp_, SquareTab tab) {
        roomRtmp = roomRtmp_;
        playerErrorListener.roomRtmp = roomRtmp_;
        currentTab = tab;
    }

    private void initView(Context context) {
        this.context = context;
        addRtmpPlayer();
        addLoadingView();
    }

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds this
     * view, and the timeout runs there.
     */
    private Handler handler = new Handler();

    private final int TIMEOUT_MILLS = 10 * 1000;

    /**
     * Fires only if no prepared callback, error callback or release cancels it within
     * TIMEOUT_MILLS after setPath. It does not stop the player, so a stream that prepares later
     * still becomes visible.
     */
    private Runnable firstLoadTimeout = new Runnable() {
        @Override
        public void run() {
            LOGGER.info("firstLoadTimeout===" + TIMEOUT_MILLS + "ms 超时");
            setLoadingVisibility(GONE);
            if (errorListener != null) {
                errorListener.onError(-9999, -9999);
            }
        }
    };

    private void addRtmpPlayer() {
        rtmpPlayer = new RtmpPlayer(context);
        rtmpPlayer.setVisibility(View.INVISIBLE);
        PlayerPreparedListener prepareListener =
                new PlayerPreparedListener(rtmpPlayer, roomRtmp);
        rtmpPlayer.setOnPreparedListener(prepareListener);
        playerErrorListener = new PlayerErrorListener(rtmpPlayer, roomRtmp);
        addView(rtmpPlayer);
    }

    private void addLoadingView() {
        roomLoadingView = new RoomLoadingView(context);
        // Match-parent size makes the loading view cover the whole player; it is added after the
        // player, so it draws on top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        roomLoadingView.setLayoutParams(layoutParams);
        addView(roomLoadingView);
    }

    /**
     * Timestamp of the last setPath, used to log how long the stream took to prepare.
     */
    private long playerStart = 0L;

    public void setPath(final String playerUrl) throws IOException {
        if (rtmpPlayer != null) {
            // Removing before posting keeps a single pending timeout when setPath is called again,
            // with the ten seconds counted from the latest call.
            handler.removeCallbacks(firstLoadTimeout);
            handler.postDelayed(firstLoadTimeout, TIMEOUT_MILLS);
            rtmpPlayer.setPath(playerUrl);
            // setPath loads a new player, which takes listeners only once it exists.
            rtmpPlayer.setOnErrorListener(playerErrorListener);
            this.playerUrl = playerUrl;
            playerStart = System.currentTimeMillis();
        }
    }

    public void pause() {
        if (rtmpPlayer != null) {
            rtmpPlayer.pause();
        }
    }


    public void start() {
        if (rtmpPlayer != null) {
            rtmpPlayer.start();
        }
    }

    /**
     * 切换是否静音
     *
     * @param isMute 是否静音
     */
    public void setMute(boolean isMute) {
        if (rtmpPlayer != null) {
            if (isMute) {
                // Volumes 0 and 1 are the silent and full levels for both channels.
                rtmpPlayer.setVolume(0f, 0f);
            } else {
                rtmpPlayer.setVolume(1f, 1f);
            }
        }
    }

    /**
     * Cancelling the timeout first keeps it from reporting an error for a player that is already
     * released.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacks(firstLoadTimeout);
        }
        if (rtmpPlayer != null) {
            rtmpPlayer.release();
        }
    }

    private void setLoadingVisibility(int visibility) {
        if (roomLoadingView != null) {
            roomLoadingView.setVisibility(visibility);
            // Only GONE is passed in this file, so the loading view is removed from the layout
            // once a load prepares, fails or times out; removing it again when it is no longer a
            // child has no effect.
            if (visibility == GONE) {
                removeView(roomLoadingView);
            } else {
                addView(roomLoadingView);
            }
        }
    }

    /**
     * Outer callback, invoked from the inner prepared listener after the pause and mute state are
     * applied.
     */
    public void setOnPreparedListener(RtmpPlayer.OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    public void setOnErrorListener(RtmpPlayer.OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    class PlayerPreparedListener implements RtmpPlayer.OnPreparedListener {
        private RtmpPlayer rtmpPlayer;

        private RoomRtmp roomRtmp;

        public PlayerPreparedListener(RtmpPlayer rtmpPlayer, RoomRtmp roomRtmp) {
            this.rtmpPlayer = rtmpPlayer;
            this.roomRtmp = roomRtmp;
        }

        @Override
        public void onPrepared() {
            LOGGER.info("squareRtmpPlayer:url=" + playerUrl);
            LOGGER.info("squareRtmpPlayer:url 加载耗时：" + (System.currentTimeMillis() - playerStart) + " ms");
            if (handler != null) {
                handler.removeCallbacks(firstLoadTimeout);
            }
            setLoadingVisibility(GONE);
            if (rtmpPlayer != null) {
                rtmpPlayer.setVisibility(View.VISIBLE);

                IHomeService homeService = (IHomeService) ChatRoomServiceMgr.getIns().
                        getService("home_service");

                // Both states are looked up by the tab id, so the three-argument constructor or
                // setRoomRtmp must supply currentTab before the stream prepares.
                boolean isPause = homeService.getPauseState(currentTab.id);
                LOGGER.info("onPrepare: pause=" + isPause);

                boolean isMute = homeService.getMuteState(currentTab.id);
                setMute(isMute);

                // Pause is applied after mute, and the outer listener is called whether or not the
                // tab is paused.
                if (isPause) {
                    pause();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        }
    }

    class PlayerErrorListener implements RtmpPlayer.OnErrorListener {

        private RtmpPlayer rtmpPlayer;

        private RoomRtmp roomRtmp;

        public PlayerErrorListener(RtmpPlayer rtmpPlayer, RoomRtmp roomRtmp) {
            this.roomRtmp = roomRtmp;
            this.rtmpPlayer = rtmpPlayer;
        }

        @Override
        public boolean onError(int extra, int errorType) {
            // This roomRtmp is the one set at construction or by setRoomRtmp, and here it serves
            // only the log line.
            LOGGER.info("PlayerErrorListener===pos:" + roomRtmp.pos);
            if (handler != null) {
                handler.removeCallbacks(firstLoadTimeout);
            }
            setLoadingVisibility(GONE);
            if (errorListener != null) {
                errorListener.onError(extra, errorType);
            }
            return false;
        }
    }
}
