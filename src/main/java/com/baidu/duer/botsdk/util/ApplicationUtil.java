package com.baidu.duer.botsdk.util;

import android.content.Context;

public class ApplicationUtil {

    /** The app's label as the launcher shows it. */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
