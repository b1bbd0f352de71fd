// Stand-in for the vendor's mobile statistics SDK configuration (not served): the feed-tracking
// choice StatService takes.
package com.baidu.mobstat;

public final class MtjConfig {

    private MtjConfig() {
    }

    public enum FeedTrackStrategy {
        TRACK_ALL, TRACK_SINGLE, TRACK_NONE
    }
}
