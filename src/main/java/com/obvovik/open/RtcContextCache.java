/*
 * Static holder for a single RtcContext, read and written under the class lock.
 */
package com.obvovik.open;

public class RtcContextCache {
    private static volatile RtcContext rtcContext;


    public synchronized static RtcContext get() {
        return rtcContext;
    }

    public synchronized static void set(RtcContext rtcContext) {
        RtcContextCache.rtcContext = rtcContext;
    }
}
