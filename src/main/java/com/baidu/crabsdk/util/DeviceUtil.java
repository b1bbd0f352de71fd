package com.baidu.crabsdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.baidu.crabsdk.SdkConfig;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device details for DeviceInfo. The id and the MAC address are privacy information: they are
 * only read when CrabSDK.setSendPrivacyInformation(true) was called, else "".
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getDeviceId() {
        Context context = SdkConfig.getInstance().getContext();
        if (context == null || !SdkConfig.getInstance().isSendPrivacyInformation()) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** 0 for a phone, 1 for a tablet (large or bigger screen). */
    public static int getDeviceType() {
        Context context = SdkConfig.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }

    /** "width*height" in pixels. */
    public static String getResolution() {
        Context context = SdkConfig.getInstance().getContext();
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** The wlan0 hardware address as aa:bb:..., or "" when unknown or not allowed. */
    public static String getMacAddress() {
        if (!SdkConfig.getInstance().isSendPrivacyInformation()) {
            return "";
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Logger2.w("getMacAddress error: " + e);
        }
        return "";
    }
}
