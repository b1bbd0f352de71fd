// Stand-in for the ijkplayer library tv.danmaku.ijk.media.player (not served; native decoder): a
// player that decodes nothing. It keeps the player's states and options and reports, in order on
// the main looper, prepared (or an error for a source it cannot open), then the first frame once
// playback starts. No data is buffered, so no buffering-time updates come.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, STOPPED = 6, ERROR = 7, RELEASED = 8;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> mOptions = new HashMap<>();
    private int mState = IDLE;
    private Uri mUri;
    private Surface mSurface;
    private boolean mStartWhenPrepared;
    private boolean mFirstFrameShown;
    private long mStartedAt;
    private long mPlayedMs;
    private float mLeftVolume = 1f, mRightVolume = 1f;
    private float mSpeed = 1f;
    private int mAudioStreamType;

    private OnPreparedListener mOnPreparedListener;
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private OnBufferingTimeUpdateListener mOnBufferingTimeUpdateListener;

    public IjkMediaPlayer() {
    }

    /** Options are taken in any category; "start-on-prepared" (default 1) is the one acted on. */
    public void setOption(int category, String name, long value) {
        mOptions.put(category + "/" + name, value);
    }

    public void setAudioStreamType(int streamType) {
        mAudioStreamType = streamType;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        if (mState != IDLE) {
            throw new IllegalStateException("setDataSource in state " + mState);
        }
        mUri = uri;
        mState = INITIALIZED;
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void prepareAsync() {
        if (mState != INITIALIZED && mState != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + mState);
        }
        mState = PREPARING;
        final boolean canOpen = mUri != null && !TextUtils.isEmpty(mUri.getScheme())
                && !(TextUtils.isEmpty(mUri.getHost()) && TextUtils.isEmpty(mUri.getPath()));
        mHandler.post(() -> {
            if (!canOpen) {
                mState = ERROR;
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_UNSUPPORTED);
                }
                return;
            }
            mState = PREPARED;
            Long startOnPrepared = mOptions.get(OPT_CATEGORY_PLAYER + "/start-on-prepared");
            mStartWhenPrepared |= startOnPrepared == null || startOnPrepared != 0;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(this);
            }
            if (mStartWhenPrepared && mState == PREPARED) {
                start();
            }
        });
    }

    @Override
    public void start() {
        if (mState == PREPARING) {
            mStartWhenPrepared = true;
            return;
        }
        if (mState != PREPARED && mState != PAUSED && mState != STARTED) {
            throw new IllegalStateException("start in state " + mState);
        }
        if (mState != STARTED) {
            mStartedAt = SystemClock.elapsedRealtime();
            mState = STARTED;
        }
        if (!mFirstFrameShown) {
            mFirstFrameShown = true;
            mHandler.post(() -> {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    @Override
    public void pause() {
        if (mState == STARTED) {
            mPlayedMs = getCurrentPosition();
            mState = PAUSED;
        }
    }

    @Override
    public void stop() {
        if (mState == RELEASED) {
            throw new IllegalStateException("stop after release");
        }
        mPlayedMs = getCurrentPosition();
        mHandler.removeCallbacksAndMessages(null);
        mStartWhenPrepared = false;
        mState = mState == IDLE ? IDLE : STOPPED;
    }

    @Override
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mState = IDLE;
        mUri = null;
        mStartWhenPrepared = false;
        mFirstFrameShown = false;
        mPlayedMs = 0;
    }

    @Override
    public void release() {
        reset();
        mState = RELEASED;
        mSurface = null;
        mOnPreparedListener = null;
        mOnInfoListener = null;
        mOnErrorListener = null;
        mOnBufferingTimeUpdateListener = null;
    }

    @Override
    public boolean isPlaying() {
        return mState == STARTED;
    }

    /** Live streams have no length. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return mState == STARTED ? mPlayedMs + SystemClock.elapsedRealtime() - mStartedAt : mPlayedMs;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnBufferingTimeUpdateListener(OnBufferingTimeUpdateListener listener) {
        mOnBufferingTimeUpdateListener = listener;
    }
}
