/*
 * A FrameLayout that plays a stream through an ijkplayer instance drawn into a TextureView child.
 * Callers set a path, optionally with headers, and load() replaces any earlier player, configures
 * a new one, attaches the current surface and prepares it asynchronously; when preparation
 * finishes it applies the mute state, starts playback and notifies the prepared listener. Surface
 * callbacks keep the player's surface and a centre-crop transform matched to the view size. During
 * playback, buffering-time updates switch between normal and high speed, using static thresholds
 * that setPlayNormal or setPlayFast choose, and also collect quality samples. release() sends
 * those samples as a stat event and then clears them.
 */
package com.baidu.chatroom.baseui.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.chatroom.common.ces.CESStatData;
import com.baidu.chatroom.common.ces.CESStatUtil;
import com.baidu.chatroom.common.utils.JsonUtil;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A view for playing rtmp video.
 */
public class RtmpPlayer extends FrameLayout {
    private static String TAG = "RtmpPlayer";
    private static Logger LOGGER = Logger.getLogger(TAG);

    private Context mContext;
    private TextureView mTextureView;
    private String mPath;
    private Surface mSurfaceT;
    private IMediaPlayer mMediaPlayer = null;
    private OnPreparedListener preparedListener;
    private Map<String, String> mHeader;
    private int mError;
    private boolean mEnableMediaCodec;
    /**
     * Static, so one mute choice is shared by all instances and applied to every new player when
     * it is created and again when it is prepared.
     */
    private static boolean isSpeakerMuted;

    /**
     * View size comes from the surface callbacks; the video size keeps its 512x288 default because
     * this class assigns it nowhere else.
     */
    int mTextureViewWidth;
    int mTextureViewHeight;
    int mVideoWidth = 512;
    int mVideoHeight = 288;

    /**
     * Wall-clock time of the last speed change; it throttles changes to high speed only.
     */
    private long mLastChangeSpeedTime = 0;
    private static long mChangeSpeedMinInterval = 1500L;

    // 配置项
    private static float mHighSpeed = 1.2F;
    /**
     * These static settings are shared by every player, so setPlayNormal or setPlayFast changes
     * all instances at once.
     */
    private static float mNormalSpeed = 1.0F;
    private static int mBufferingTimeThresholdToSpeedUp = 1000;
    private static int mBufferingTimeThresholdBackToNormal = 300;

    /**
     * Starts at normal speed, so the first switch to high speed really calls setSpeed.
     */
    private float mLastSpeed = mNormalSpeed;

    // 体验统计
    private long mSetPathTime;
    private long mSetOnprepareTime;
    /**
     * Wall-clock timestamps of buffering start and end events; they grow across loads until
     * release() reports and clears them.
     */
    private List<Long> mBufferingStart = new ArrayList<>();
    private List<Long> mBufferingEnd = new ArrayList<>();
    private boolean mMuteForPlaySpeed = false;
    private long mBufferingTimeSum = 0;
    /**
     * Number of buffering-time samples that are averaged into one entry of mAverageBufferingTime.
     */
    private int mBufferingTimeMaxCount = 600;
    private int mCurrentBufferingTimeCount = 0;
    private List<Long> mAverageBufferingTime = new ArrayList<>();

    public RtmpPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void focusableViewAvailable(View v) {
        super.focusableViewAvailable(v);
    }

    public RtmpPlayer(Context context) {
        this(context, null);
    }

    public RtmpPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mContext = context;

        setBackgroundColor(Color.BLACK);

        createTextureView();
    }

    /**
     * Centre-crops the video: TextureView stretches its content to fill the view, and this scales
     * one axis back about the centre. Example: video 512x288 gives a rate of about 1.778, and a
     * 1000x1000 view gives 1.0, so xRate is about 1.778 and the sides are cropped.
     */
    private void updateTransform() {
        // Skips the update until both sizes are known; this also avoids dividing by zero before
        // the surface exists.
        if (mTextureViewWidth == 0 || mTextureViewHeight == 0
                || mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }

        float xRate = 1.0f;
        float yRate = 1.0f;
        float videoRate = (float)mVideoWidth / mVideoHeight;
        float viewRate = (float)mTextureViewWidth / mTextureViewHeight;

        if (videoRate > viewRate) {
            xRate = videoRate / viewRate;
        } else if (videoRate < viewRate) {
            yRate = viewRate / videoRate;
        }

        int centerX = mTextureViewWidth / 2;
        int centerY = mTextureViewHeight / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(xRate, yRate, centerX, centerY);

        mTextureView.setTransform(matrix);
    }

    private void createTextureView() {
        mTextureView = new TextureView(mContext);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // If load has not run yet, the surface waits in mSurfaceT and load attaches it
                // later.
                mSurfaceT = new Surface(surface);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mSurfaceT);
                } else {
                    LOGGER.severe("onSurfaceTextureAvailable error: mMediaPlayer is null");
                }

                System.out.println("setSurfaceTextureListener: "
                        + width + ", " + height);

                mTextureViewWidth = width;
                mTextureViewHeight = height;
                updateTransform();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                mTextureViewWidth = width;
                mTextureViewHeight = height;
                updateTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture; the wrapping
                // Surface is released here and created again when the surface becomes available.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(null);
                }
                if (mSurfaceT != null) {
                    mSurfaceT.release();
                    mSurfaceT = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // Index 0 places the video behind any other children of this layout.
        addView(mTextureView, 0, lp);
    }

    /**
     * Options must be set before setDataSource; the soundtouch option is what lets setSpeed change
     * speed without shifting pitch.
     */
    private IMediaPlayer createPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();

        // soundtouch 1: 启用音调不变的声音变速功能
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);

        // framedrop 1: 画面不能及时显示，丢弃过期画面
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);

        // start-on-prepared 0: 准备完成不立即播放事件
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        // http-detect-range-support 0: 不检测服务器是否支持range访问
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "http-detect-range-support", 0);

        // enable-accurate-seek 1: 精确seek
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

        // last-high-water-mark-ms 1500ms
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "last-high-water-mark-ms",
                1500);

        // 设置播放时声音流类型
        ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        LOGGER.info("createPlayer isSpeakerMuted " + isSpeakerMuted);
        // Applies the shared mute choice at creation; the prepared callback applies it once more.
        if (isSpeakerMuted) {
            ijkMediaPlayer.setVolume(0, 0);
        } else {
            ijkMediaPlayer.setVolume(1, 1);
        }
        return ijkMediaPlayer;
    }

    // 设置好MediaPlayer以后使用这些Options来切换MediaCodec的启用状态:
    private void setEnableMediaCodec(IjkMediaPlayer ijkMediaPlayer, boolean isEnable) {
        int value = isEnable ? 1 : 0;
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", value);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate",
                value);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                "mediacodec-handle-resolution-change", value);
    }

    /**
     * Only stored here; the value takes effect at the next load, which passes it to the new
     * player.
     */
    public void setEnableMediaCodec(boolean enable) {
        this.mEnableMediaCodec = enable;
    }

    /**
     * This form drops any headers and loads at once; the two-argument form only stores the values,
     * so the caller must then call load.
     */
    public void setPath(String path) throws IOException {
        setPath(path, null);
        load();
    }

    public void setPath(String path, Map<String, String> headers) {
        mPath = path;
        mHeader = headers;
    }

    /**
     * Takes effect at the next buffering update. mLastSpeed is not reset, so a player left at 5x
     * keeps that speed while buffering stays between the new thresholds, then moves to 1.2x above
     * 1000 ms or to 1.0x below 300 ms.
     */
    public static void setPlayNormal() {
        LOGGER.info("setPlayNormal");
        // 配置项
        mChangeSpeedMinInterval = 1500L;
        mHighSpeed = 1.2F;
        mNormalSpeed = 1.0F;
        mBufferingTimeThresholdToSpeedUp = 1000;
        mBufferingTimeThresholdBackToNormal = 300;
    }

    public static void setPlayFast() {
        LOGGER.info("setPlayFast");
        // 配置项
        mChangeSpeedMinInterval = 500L;
        mHighSpeed = 5.0F;
        mNormalSpeed = 1.0F;
        mBufferingTimeThresholdToSpeedUp = 500;
        mBufferingTimeThresholdBackToNormal = 200;
    }

    /**
     * mPath must be set first. Quality stats are not reset here, so they keep accumulating over
     * repeated loads until release.
     */
    public void load() throws IOException {
        // The earlier player is stopped and released without sending its stats, and any error
        // listener attached to it is lost with it.
        if (mMediaPlayer != null) {
            com.orhanobut.logger.Logger.t(TAG).e("RtmpPlayer load release:: " + mMediaPlayer);
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        mMediaPlayer = createPlayer();
        setEnableMediaCodec((IjkMediaPlayer) mMediaPlayer, mEnableMediaCodec);
        com.orhanobut.logger.Logger.t(TAG).d("RtmpPlayer createPlayer:: " + mMediaPlayer);
        // A surface that became available before this load is attached to the new player too.
        if (mSurfaceT != null) {
            mMediaPlayer.setSurface(mSurfaceT);
        }

        mMediaPlayer.setDataSource(mContext, Uri.parse(mPath), mHeader);
        mMediaPlayer.prepareAsync();
        LOGGER.info("media player hash code is " + mMediaPlayer.hashCode());
        // Taken right after prepareAsync, so mSetOnprepareTime minus mSetPathTime measures how
        // long preparation took.
        mSetPathTime = System.currentTimeMillis();
        mMediaPlayer.setOnPreparedListener((MediaPlayer) -> {
            // Applied again because setSpeakerMuted may have changed after createPlayer;
            // start-on-prepared is 0, so playback begins only through the start call below.
            if (isSpeakerMuted) {
                mMediaPlayer.setVolume(0, 0);
            } else {
                mMediaPlayer.setVolume(1, 1);
            }

            LOGGER.info("setOnPreparedListener isSpeakerMuted " + isSpeakerMuted);

            mSetOnprepareTime = System.currentTimeMillis();
            start();
            LOGGER.info("prepare is do ");
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });

        mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // Each event adds a timestamp; starts and ends are kept in separate lists and
                    // are not paired.
                    mBufferingStart.add(System.currentTimeMillis());
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mBufferingEnd.add(System.currentTimeMillis());
                }
                return false;
            }
        });

        // 倍速
        // 播放流畅: 缓冲超过1.0秒变成1.2倍速，低于0.3秒变回原倍速。
        // 播放快速: 缓冲超过0.5秒变成5倍速，低于0.2秒变回原倍速，并静音。
        mMediaPlayer.setOnBufferingTimeUpdateListener((mp, bufferingTime, percent) -> {
            LOGGER.info("mMediaPlayer onBufferingTimeUpdate " + bufferingTime + ", " + percent);

            // 统计平均缓冲时长
            caculateBufferingTime(bufferingTime);

            // The mode is recognised by the interval value: 1500 means normal and 500 means fast.
            // Changing those numbers in setPlayNormal or setPlayFast breaks this check. Leaving
            // fast mode restores the mute choice from setSpeakerMuted.
            if (mMuteForPlaySpeed && mChangeSpeedMinInterval == 1500L) {
                setMute(isSpeakerMuted);
                mMuteForPlaySpeed = false;
                LOGGER.info("onBufferingTimeUpdate nomal Not Mute");
            } else if (!mMuteForPlaySpeed && mChangeSpeedMinInterval == 500L) {
                setMute(true);
                mMuteForPlaySpeed = true;
                LOGGER.info("onBufferingTimeUpdate fast Mute");
            }

            // Speed-up is throttled, slowing down is not, and values between the two thresholds
            // change nothing. Example in normal mode: 1200 ms of buffering with the last change
            // 2000 ms ago switches to 1.2x; a later 250 ms switches straight back to 1.0x.
            long currentTime = System.currentTimeMillis();
            if (bufferingTime > mBufferingTimeThresholdToSpeedUp) {
                if (currentTime - mLastChangeSpeedTime > mChangeSpeedMinInterval) {
                    // 切换到高倍速
                    if (mLastSpeed != mHighSpeed) {
                        ((IjkMediaPlayer) mp).setSpeed(mHighSpeed);
                        mLastChangeSpeedTime = currentTime;
                        mLastSpeed = mHighSpeed;
                        LOGGER.info("mMediaPlayer change speed to " + mHighSpeed);
                    }
                }
            } else if (bufferingTime < mBufferingTimeThresholdBackToNormal) {
                if (mLastSpeed != mNormalSpeed) {
                    ((IjkMediaPlayer) mp).setSpeed(mNormalSpeed);
                    mLastChangeSpeedTime = currentTime;
                    mLastSpeed = mNormalSpeed;
                    LOGGER.info("mMediaPlayer change speed to " + mNormalSpeed);
                }
            }
        });
    }

    /**
     * After every 600 samples one truncated average is appended and the running sum starts over.
     * Example: 600 samples summing to 360000 append 600.
     */
    private void caculateBufferingTime(int bufferingTime) {
        mBufferingTimeSum += bufferingTime;
        mCurrentBufferingTimeCount++;

        if (mCurrentBufferingTimeCount >= mBufferingTimeMaxCount) {
            mAverageBufferingTime.add(mBufferingTimeSum / mBufferingTimeMaxCount);
            mBufferingTimeSum = 0;
            mCurrentBufferingTimeCount = 0;
        }
    }

    private HashMap<String, Object> getQualityData() {
        HashMap<String, Object> extraValue = new HashMap<String, Object>();

        // 加一次取出不完整的结果
        if (mCurrentBufferingTimeCount > 0 &&
                mCurrentBufferingTimeCount != mBufferingTimeMaxCount) {
            // The partial bucket is averaged over its own count. Example: 150 samples summing to
            // 30000 append 200. The entry is added to the list itself, so this is called only once
            // per report, just before the reset.
            mAverageBufferingTime.add(mBufferingTimeSum / mCurrentBufferingTimeCount);
        }

        extraValue.put("mSetPathTime", mSetPathTime);
        extraValue.put("mSetOnprepareTime", mSetOnprepareTime);
        extraValue.put("mError", mError);
        extraValue.put("mBufferingStart", mBufferingStart);
        extraValue.put("mBufferingEnd", mBufferingEnd);
        extraValue.put("mAverageBufferingTime", mAverageBufferingTime);

        LOGGER.info("getQualityData = " + extraValue.toString());
        return extraValue;
    }

    /**
     * mError is not cleared, so the last error code carries over into the next report.
     */
    private void resetQualityData() {
        mBufferingTimeSum = 0;
        mCurrentBufferingTimeCount = 0;
        mAverageBufferingTime.clear();

        mSetPathTime = 0;
        mSetOnprepareTime = 0;
        mBufferingStart.clear();
        mBufferingEnd.clear();
    }

    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * Stats are sent only when a player existed. The headers map passed to setPath is the caller's
     * own object and is emptied here, and the prepared listener is dropped, so it must be set
     * again before the next load.
     */
    public void release() {
        if (mMediaPlayer != null) {
            com.orhanobut.logger.Logger.t(TAG).e("RtmpPlayer release:: " + mMediaPlayer);
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;

            HashMap<String, Object> extraValue = getQualityData();

            // 设置关键参数到JsonObject中
            JsonObject attr = new JsonObject();
            // Serialised before resetQualityData, because the map holds references to the very
            // lists that the reset clears.
            String str = JsonUtil.toJson(extraValue);
            attr.addProperty(CESStatData.DataKey.RTMP_QUALITY, str);

            CESStatUtil.statChatRoomEvent(CESStatData.Rtmp.CHATROOM_RTMP_QUALITY,
                    attr);

            resetQualityData();
        }

        if (preparedListener != null) {
            preparedListener = null;
        }

        if (mHeader != null) {
            mHeader.clear();
            mHeader = null;
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }


    /**
     * Returns 0 when no player exists, as getCurrentPosition does.
     */
    public long getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Changes only the current player; isSpeakerMuted stays as it is, so the next create or
     * prepare applies the shared choice again, and fast mode may mute the player on its next
     * buffering update.
     */
    public void setMute(boolean mute) {
        if (mMediaPlayer != null) {
            if (mute) {
                mMediaPlayer.setVolume(0f, 0f);
            } else {
                mMediaPlayer.setVolume(1f, 1f);
            }
        }
    }

    public void setVolume(float left, float right) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(left, right);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * Attaches only to the current player, so it has to be called after each load; when no player
     * exists the call does nothing.
     */
    public void setOnErrorListener(final OnErrorListener listener) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    Log.i(TAG, "onError: ----------");
                    // Keeps the last error code so that release() can include it in the quality
                    // report.
                    mError = what;
                    if (listener != null) {
                        listener.onError(what, extra);
                    }
                    return false;
                }
            });
        }
    }

    public String getPath() {
        return mPath;
    }

    /**
     * 设置播放是否静音.
     *
     * @param isMuted true or false
     */
    public void setSpeakerMuted(boolean isMuted) {
        LOGGER.info("setSpeakerMuted " + isMuted);
        // Only the shared flag changes here; a running player picks it up at its next create or
        // prepare, or when fast mode ends.
        isSpeakerMuted = isMuted;
    }

    /**
     * The wrapping listener ignores this boolean result and always returns false to the player.
     */
    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

}
