package com.baidu.crabsdk.util;

import android.content.Context;

import com.baidu.crabsdk.SdkConfig;

public final class AppUtil {
    private AppUtil() {
    }

    /** The app's label, or "" before CrabSDK.init. */
    public static String getAppName() {
        Context context = SdkConfig.getInstance().getContext();
        if (context == null) {
            return "";
        }
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
