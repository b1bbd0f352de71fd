/*
 * Static helpers that read app metadata and open other apps or URLs. The channel, version name and
 * version code are kept in static fields after the first successful read, so later calls skip the
 * asset or PackageManager lookup. Failures are logged. After a failure, getChannel returns
 * "10000", getVersionName returns its field unchanged and getVersionCode returns 0.
 */
package com.baidu.duer.chatroom.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * 应用工具类
 */

public class AppUtils {

    private static final String FILE_NAME = "channel";
    /**
     * Null or empty means the channel asset has not been read yet.
     */
    private static String sChannel;
    /**
     * 0 means "not read yet", so a real versionCode of 0 is looked up again on every call.
     */
    private static int sVersionCode;
    private static String sVersionName;

    /**
     * 从assets读取channel
     * @param context context
     * @return 应用市场
     */
    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(sChannel)) {
            try (InputStream inputStream = context.getAssets().open(FILE_NAME)) {
                // The buffer is sized from available() and filled by a single read call.
                byte[] data = new byte[inputStream.available()];
                inputStream.read(data);
                sChannel = new String(data, "UTF-8");
            } catch (IOException e) {
                Logger.e(e, "get exception here");
            }
        }

        // If the asset is missing or empty, "10000" is returned and sChannel stays empty, so the
        // next call tries the asset again.
        return TextUtils.isEmpty(sChannel) ? "10000" : sChannel;
    }

    /**
     * 获取应用版本名称
     * @param context context
     * @return 版本名称
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(sVersionName)) {
            return sVersionName;
        }
        try {
            sVersionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            Logger.e(e, "get exception here");
        }
        return sVersionName;
    }

    /**
     * 获取应用版本号
     * @param context context
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        if (sVersionCode != 0) {
            return sVersionCode;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            sVersionCode = packageInfo.versionCode;
        } catch (Throwable e) {
            Logger.e(e, "get exception here");
        }
        return sVersionCode;
    }


    /**
     * 根据包名判断APK存在
     * @param context context
     * @param packageName 包名
     * @return APK存在标记
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false without asking PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package throws NameNotFoundException, which is logged; the method then
            // returns false.
            Logger.e(e, "get exception here");
        }

        return false;
    }

    /**
     * 打开浏览器
     *
     * @param context context
     * @param url     url
     */
    public static void skipBrowser(Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the browser.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(e, "get exception here");
        }
    }
}
