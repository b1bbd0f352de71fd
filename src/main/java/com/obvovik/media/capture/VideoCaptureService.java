/*
 * Capture service contract that adds facing selection and service shutdown.
 */
package com.obvovik.media.capture;

import com.obvovik.open.video.RtcVideoService;

public interface VideoCaptureService extends RtcVideoService {
    void setFacing(Integer facing);

    void stopService();
}
