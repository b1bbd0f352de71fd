package com.baidu.crabsdk.ping;

public final class PingConfig {

    /**
     * Defaults are 3 packets, 1000 ms timeout, TTL 128 and 0.5 loss threshold; only the timeout
     * can be changed.
     */
    private float lossThreshold = 0.5f;

    private int count = 3;

    private int timeout = 1000;

    private int timeToLive = 128;

    /**
     * Get the timeout to use when running ping.
     *
     * @return The timeout in effect.
     */
    public final int getTimeout() {
        return timeout;
    }

    public final void resetTimeout() {
        // Always sets 1000 ms, the same as the initial value.
        timeout = Math.max(1000, 1000);
    }

    public final float getLossThreshold() {
        return lossThreshold;
    }

    public final int getCount() {
        return count;
    }

    public final int getTimeToLive() {
        return timeToLive;
    }
}
