/*
 * Initializes CrabSDK for the application and schedules an app-life report on the main thread
 * every hour. crabSDKInit ignores a null application and identifies the device by Build.SERIAL. It
 * posts the first report one hour after init.
 */
package com.baidu.chatroom.common.utils;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.crabsdk.CrabSDK;

public class CrabSDKUtils {

    private static Handler handler =  new Handler(Looper.getMainLooper());

    // 每小时上报一次应用存活
    private static Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            CrabSDK.appLife();
            // Removing pending copies before reposting leaves a single report scheduled even if
            // crabSDKInit ran more than once; 1000 * 60 * 60 is 3,600,000 ms.
            handler.removeCallbacks(reportRunnable);
            handler.postDelayed(reportRunnable, 1000 * 60 * 60);
        }
    };

    public static void crabSDKInit(Application app) {
        if (app == null) {
            return;
        }
        CrabSDK.init(app, "YOUR_CRAB_APP_KEY");
        /*用户名*/
        CrabSDK.setUserName(Build.SERIAL);
        CrabSDK.setUid(Build.SERIAL);
        /*上传次数限制*/
        CrabSDK.setUploadLimitOfSameCrashInOneday(-1);
        CrabSDK.setUploadLimitOfCrashInOneday(-1);
        CrabSDK.setUploadLimitOfAnrInOneday(-1);
        CrabSDK.openNativeCrashHandler();
        /*是否打印log*/
        CrabSDK.setEnableLog(true);
        /*后台检查上传*/
        CrabSDK.startCheckingInBackgroud(10);
        handler.postDelayed(reportRunnable, 1000 * 60 * 60);
    }

}
