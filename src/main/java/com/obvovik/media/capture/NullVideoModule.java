/*
 * Implements VideoCaptureService with methods that do nothing, for use when no video capture is
 * wanted.
 */
package com.obvovik.media.capture;

import com.obvovik.open.video.RtcVideoCapturer;
import com.obvovik.open.video.RtcVideoFilter;
import com.obvovik.open.video.RtcVideoInputListener;

public class NullVideoModule implements VideoCaptureService {

    @Override
    public void releaseCamera() {

    }

    @Override
    public void requestCamera() {

    }

    @Override
    public RtcVideoFilter getVideoFilter() {
        // Always null, so callers of this service must cope with having no filter.
        return null;
    }

    @Override
    public void setFacing(Integer v) {

    }

    @Override
    public void stopService() {

    }

    @Override
    public void setVideoCapture(RtcVideoCapturer v) {

    }

    @Override
    public void setVideoInputListener(RtcVideoInputListener v) {

    }

    @Override
    public void switchCamera() {

    }

    @Override
    public void updatePreviewOrientation(int v) {

    }
}
