/*
 * Wraps an RtmpPlayer in a frame with a loading view drawn over it, and watches the first load of
 * each stream. setPath starts a ten-second timer and hands the path to the player. onPrepared or
 * onError cancels the timer and removes the loading view. On success the player is shown, the home
 * service's pause and mute state for the current tab is applied, and the outer prepared listener
 * is called. An error, or the timer firing, goes to the outer error listener. release tears down
 * the handler and then the player, and currentTab must be set before a stream prepares.
 */
package com.baidu.duer.chatroom.home.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.chatroom.baseui.player.RtmpPlayer;
import com.baidu.chatroom.baseui.widget.RoomLoadingView;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.baidu.chatroom.interfaces.square.RoomRtmp;
import com.baidu.chatroom.interfaces.square.SquareTab;

import java.io.IOException;
import java.util.logging.Logger;

public class SquareRtmpPlyer extends FrameLayout {

    private Context context;

    private Logger LOGGER = Logger.getLogger(SquareRtmpPlyer.class.getSimpleName());

    private RtmpPlayer rtmpPlayer;

    private RoomRtmp roomRtmp;

    /**
     * Schedules firstLoadTimeout on the thread that built the view; release sets it to null, which
     * is why every use checks for null first.
     */
    private Handler handler = new Handler();

    /**
     * Length of the first-load window: 10000 ms, ten seconds after each setPath call.
     */
    private final int TIMEOUT_MILLS = 10000;

    private RoomLoadingView roomLoadingView;

    /**
     * Outer callbacks supplied by setOnPreparedListener and setOnErrorListener; the inner
     * listeners forward to them only after the view's own state is updated.
     */
    private RtmpPlayer.OnPreparedListener preparedListener;
    private RtmpPlayer.OnErrorListener errorListener;

    private SquareTab currentTab ;

    public SquareRtmpPlyer(Context context) {
        super(context);
        initView(context);
    }

    public SquareRtmpPlyer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SquareRtmpPlyer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Stores roomRtmp before initView runs, so the player's inner listeners are built with this
     * value rather than null.
     */
    public SquareRtmpPlyer(Context context, RoomRtmp roomRtmp, SquareTab currentTab) {
        super(context);
        this.roomRtmp = roomRtmp;
        this.currentTab = currentTab;
        initView(context);
    }

    /**
     * Replaces only the fields. The inner listeners keep the roomRtmp they were built with, while
     * currentTab is read when prepare happens, so the new tab takes effect.
     */
    public void setRoomRtmp(RoomRtmp roomRtmp, SquareTab currentTab) {
        this.roomRtmp = roomRtmp;
        this.currentTab = currentTab;
    }

    private void initView(Context context) {
        this.context = context;
        addRtmpPlayer();
        // Added after the player, so the FrameLayout draws the loading view on top of it.
        addLoadingView();
    }

    private void addRtmpPlayer() {
        rtmpPlayer = new RtmpPlayer(context);
        // Kept hidden until onPrepared makes it visible, so only the loading view shows while the
        // stream connects.
        rtmpPlayer.setVisibility(View.INVISIBLE);
        PlayerPreparedListener preparedListener = new PlayerPreparedListener(rtmpPlayer, roomRtmp);
        rtmpPlayer.setOnPreparedListener(preparedListener);
        PlayerErrorListener errorListener = new PlayerErrorListener(roomRtmp);
        rtmpPlayer.setOnErrorListener(errorListener);
        addView(rtmpPlayer);
    }

    private void addLoadingView() {
        roomLoadingView = new RoomLoadingView(context);
        addView(roomLoadingView);
    }

    public void setPath(String path) throws IOException {
        if (rtmpPlayer != null) {
            // Clears any pending timeout first, so a repeated setPath restarts the ten-second
            // window instead of queuing a second timer.
            handler.removeCallbacks(firstLoadTimeout);
            handler.postDelayed(firstLoadTimeout, TIMEOUT_MILLS);
            rtmpPlayer.setPath(path);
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

    public void setMute(boolean mute) {
        if (rtmpPlayer != null) {
            if (mute) {
                // Volume 0 on both left and right channels silences the stream; 1 and 1 restores
                // full volume.
                rtmpPlayer.setVolume(0, 0);
            } else {
                rtmpPlayer.setVolume(1, 1);
            }
        }
    }

    public void release() {
        if (handler != null) {
            // Drops the pending timeout so it cannot fire after the player is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (roomRtmp != null) {
            roomRtmp = null;
        }
        if (roomLoadingView != null) {
            roomLoadingView = null;
        }
        if (preparedListener != null) {
            preparedListener = null;
        }

        if (errorListener != null) {
            errorListener = null;
        }
        if (rtmpPlayer != null) {
            rtmpPlayer.release();
            rtmpPlayer = null;
        }
    }

    private void setLoadingVisibility(int visibility){
        if(roomLoadingView!=null){
            roomLoadingView.setVisibility(visibility);
            // GONE also detaches the loading view from the frame; any other visibility adds it
            // back.
            if (visibility == View.GONE){
                removeView(roomLoadingView);
            }else{
                addView(roomLoadingView);
            }
        }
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
            if (handler != null) {
                handler.removeCallbacks(firstLoadTimeout);
            }
            setLoadingVisibility(View.GONE);
            if (rtmpPlayer != null) {
                rtmpPlayer.setVisibility(View.VISIBLE);
                // Pause and mute states are looked up per tab id, so currentTab must be non-null
                // by the time the stream prepares.
                IHomeService homeService = (IHomeService) ChatRoomServiceMgr.getIns().getService("home_service");
                boolean pause = homeService.getPauseState(currentTab.id);
                LOGGER.info("onPrepare: pause=" + pause);
                boolean mute = homeService.getMuteState(currentTab.id);
                setMute(mute);
                if (pause){
                    pause();
                }

                // Called last, after visibility, mute and pause are already applied.
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        }
    }

    class PlayerErrorListener implements RtmpPlayer.OnErrorListener {
        private RoomRtmp roomRtmp;

        public PlayerErrorListener(RoomRtmp roomRtmp) {
            this.roomRtmp = roomRtmp;
        }

        @Override
        public boolean onError(int what, int extra) {
            if (handler != null){
                handler.removeCallbacks(firstLoadTimeout);
            }
            setLoadingVisibility(View.GONE);
            if (errorListener != null){
                errorListener.onError(what, extra);
            }
            // Returns false whatever the outer listener returned.
            return false;
        }
    }

    // Reports an error (-9999, -9999) when the stream has not prepared within the timeout
    private Runnable firstLoadTimeout = new Runnable() {
        @Override
        public void run() {
            // Runs only if neither onPrepared nor onError cancelled it within TIMEOUT_MILLS of the
            // last setPath.
            LOGGER.info("firstLoadTimeout===" + TIMEOUT_MILLS + "ms 超时");
            setLoadingVisibility(View.GONE);
            if (errorListener != null){
                errorListener.onError(-9999, -9999);
            }

        }
    };

    public void setOnPreparedListener(RtmpPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnErrorListener(RtmpPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
