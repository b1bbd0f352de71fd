package com.baidu.crabsdk;

import java.util.Map;

/**
 * Debug-mode hook set through CrabSDK.setOnAnrCrashListener; called on the failing thread before
 * the crash is passed on to the previous handler.
 */
public interface OnAnrCrashListener {
    void onAnrStarted(Map<String, Object> info);

    void onCrashStarted(Thread thread, Throwable tr);

    void onNativeCrashStarted(String info);
}
