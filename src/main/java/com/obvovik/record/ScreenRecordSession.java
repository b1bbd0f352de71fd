/*
 * Base for capture sessions: holds the handler, record id and a video config derived from a
 * default 1280x360 at 1.8 Mbps, scaled to the requested size. start, stop and capture return false
 * unless a subclass overrides them.
 */
package com.obvovik.record;

import android.os.Handler;
import android.view.Surface;

import com.obvovik.log.Loggers;

import java.util.logging.Logger;

public abstract class ScreenRecordSession implements com.obvovik.recording.CaptureSession {
    static final Logger LOG = Loggers.getLogger("ScreenRecordSession");

    private static final VideoConfig DEFAULT_CONFIG
            = new VideoConfig(
            1280,
            360,
            1800000);

    static class VideoConfig {
        final int width;
        final int height;
        final int bitrate;

        VideoConfig(int width, int height, int bitrate) {
            this.width = width;
            this.height = height;
            this.bitrate = bitrate;
        }

        /**
         * Bitrate scales with both dimensions, with integer division at each step: scaling to
         * 1920x1080 gives 1800000*1920/1280 = 2700000, then *1080/360 = 8100000.
         */
        VideoConfig scale(int newWidth, int newHeight) {
            // computed in long to avoid int overflow of the intermediate product
            return new VideoConfig(newWidth, newHeight,
                    (int) ((long) bitrate * newWidth / width * newHeight / height));
        }
    }

    int recordId;
    Handler handler;

    /**
     * Width and height equal the requested maximums; only the bitrate is derived.
     */
    VideoConfig config;

    ScreenRecordSession(Handler handler, int maxWidth, int maxHeight, int recordId) {
        this.handler = handler;
        this.recordId = recordId;
        config = DEFAULT_CONFIG.scale(maxWidth, maxHeight);
    }

    public boolean capture() {
        return false;
    }

    public boolean stop(boolean cancel) {
        return false;
    }

    public boolean start() {
        return false;
    }

    public abstract Surface getSurface();

    public abstract void release();
}
