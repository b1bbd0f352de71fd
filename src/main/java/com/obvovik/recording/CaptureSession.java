package com.obvovik.recording;

import android.view.Surface;

/**
 * What RtcRecordFactory needs of a record session; com.obvovik.record.ScreenRecordSession
 * implements it.
 */
public interface CaptureSession {
    boolean capture();

    boolean start();

    boolean stop(boolean cancel);

    Surface getSurface();

    void release();
}
