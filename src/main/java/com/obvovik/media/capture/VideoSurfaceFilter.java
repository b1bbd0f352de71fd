/*
 * Video filter exposing a Surface for camera output, with source id, enable, orientation,
 * mirroring and release controls. Camera2Capture renders into it and releases it on close.
 */
package com.obvovik.media.capture;

import android.view.Surface;

import com.obvovik.open.video.RtcVideoFilter;

public interface VideoSurfaceFilter extends RtcVideoFilter {
    Surface getSurface();
    void setSourceId(String sourceId);

    void setEnabled(boolean needPush);

    void setOrientation(int angle, boolean mirrored);

    void setMirrored(boolean mirrored);

    void release();
}
