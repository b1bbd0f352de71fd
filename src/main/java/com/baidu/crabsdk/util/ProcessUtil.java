package com.baidu.crabsdk.util;

import android.content.Context;
import android.os.Process;

import com.baidu.crabsdk.SdkConfig;
import com.obvovik.utils.SystemUtil;

public final class ProcessUtil {
    private ProcessUtil() {
    }

    /** The name of this process, or "" before CrabSDK.init. */
    public static String getProcessName() {
        Context context = SdkConfig.getInstance().getContext();
        return context == null ? "" : SystemUtil.getProcessName(context, Process.myPid());
    }
}
