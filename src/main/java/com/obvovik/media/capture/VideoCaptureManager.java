package com.obvovik.media.capture;

import java.util.logging.Logger;

/**
 * The capture side's logger, shared with VideoModule.
 */
final class VideoCaptureManager {
    static final Logger log = VideoModule.log;

    private VideoCaptureManager() {
    }
}
