package com.baidu.chatroom.common.utils;

import android.content.Context;

import com.baidu.duer.chatroom.utils.AppUtils;

public final class VersionUtil {

    private VersionUtil() {
    }

    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }
}
