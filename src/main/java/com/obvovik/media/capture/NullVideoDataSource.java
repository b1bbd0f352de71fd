/*
 * Disabled data source: isEnable returns false, and every put method ignores its input and returns
 * false.
 */
package com.obvovik.media.capture;

import android.media.Image;

import com.obvovik.open.video.RtcVideoDataSource;

class NullVideoDataSource implements RtcVideoDataSource {
    NullVideoDataSource() {
        VideoCaptureManager.log.info("VideoDataSourceNaN.init");

    }

    /**
     * Reports disabled; no frame is ever forwarded anywhere.
     */
    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public boolean putYuvData_I420(String sourceId, int width, int height, int length, boolean flipHorizontal, byte[] imageData) {
        return false;
    }

    @Override
    public boolean putYuvData_I420P(String sourceId, int length, boolean flipHorizontal, Image imageData) {
        return false;
    }

    @Override
    public boolean putYuvData_NV21(String sourceId, int width, int height, int length, boolean flipHorizontal, byte[] imageData) {
        return false;
    }
}
