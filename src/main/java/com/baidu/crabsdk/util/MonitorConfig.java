package com.baidu.crabsdk.util;

/**
 * Switches shared by the metrics classes.
 */
public final class MonitorConfig {
    /**
     * Whether dumpsys may be tried; Monitor clears it for good once dumpsys gives nothing (only
     * system apps hold the DUMP permission).
     */
    public static volatile boolean dumpAllowed = true;

    private MonitorConfig() {
    }
}
