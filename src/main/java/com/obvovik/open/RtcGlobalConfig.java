/*
 * Process-wide static settings shared across the SDK: RtcContext writes the token's appId and
 * local uri on start and on relogin, clears them on reset, and fills in the device serial once the
 * worker thread initialises.
 */
package com.obvovik.open;

import android.content.Context;

import com.obvovik.AppConfig;
import com.obvovik.utils.SystemUtil;

public class RtcGlobalConfig {

    // 运行环境，默认生产环境
    public static volatile String ENV = "ONLINE";


    public static volatile boolean isDebug = false;

    /**
     * Volatile so that values written on one thread, such as the caller of build() or rtc_main,
     * are seen by the others.
     */
    private static volatile String  appId;
    private static volatile RtcUri localUri;
    private static volatile String  SERIAL;

    static void setConfig(RtcToken token) {
        appId    = token.appId;
        localUri = token.uri;
    }

    public static String getAppId() {
        return appId;
    }

    public static RtcUri getLocalUri() {
        return localUri;
    }

    static void setConfig(RtcExtend ext) {
    }

    static void init(Context context) {
        SystemUtil.init(context);
        SERIAL = SystemUtil.serialNumber;
    }

    static void reset() {
        appId    = null;
        localUri = null;
    }

    public static String getSerial() {
        return SERIAL;
    }

    public static boolean supportMultipleVideoInput(){
        return AppConfig.get().videoIn.multiple;
    }
}
