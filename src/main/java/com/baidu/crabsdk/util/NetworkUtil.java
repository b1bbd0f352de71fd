package com.baidu.crabsdk.util;

import android.content.Context;

import com.baidu.chatroom.common.utils.NetWorkUtil;
import com.baidu.crabsdk.SdkConfig;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** "WIFI", "MOBILE" (any other connected network) or "NONE". */
    public static String getNetworkType() {
        Context context = SdkConfig.getInstance().getContext();
        if (context == null || !NetWorkUtil.isNetworkConnected(context)) {
            return "NONE";
        }
        return NetWorkUtil.isWifi(context) ? "WIFI" : "MOBILE";
    }
}
