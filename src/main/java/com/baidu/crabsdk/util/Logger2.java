package com.baidu.crabsdk.util;

import android.util.Log;

/**
 * The SDK's log: one tag, written only while CrabSDK.setEnableLog or debug mode is on (errors are
 * always written). com.baidu.crabsdk.log.Logger2 is the same class under its other name.
 */
public class Logger2 {
    private static final String TAG = "CRAB";
    private static volatile boolean enabled = false;

    protected Logger2() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void i(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void w(String msg) {
        if (enabled) {
            Log.w(TAG, msg);
        }
    }

    public static void warn(String msg) {
        w(msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void error(String msg, Throwable t) {
        e(msg, t);
    }

    public static void fatal(String msg) {
        Log.wtf(TAG, msg);
    }
}
