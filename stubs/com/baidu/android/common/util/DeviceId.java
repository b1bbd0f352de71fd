// Stand-in for the device-id helper of the vendor's common library (not served): a stable
// device id derived from the device's ANDROID_ID.
package com.baidu.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.UUID;

public final class DeviceId {

    private static String sCuid;

    private DeviceId() {
    }

    /** The same id on every call and every run: MD5 of ANDROID_ID, or of a kept random id when the device has none. */
    public static synchronized String getCUID(Context context) {
        if (sCuid == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                SharedPreferences sp = app.getSharedPreferences("device_id", Context.MODE_PRIVATE);
                androidId = sp.getString("fallback_id", null);
                if (androidId == null) {
                    androidId = UUID.randomUUID().toString();
                    sp.edit().putString("fallback_id", androidId).apply();
                }
            }
            sCuid = md5Hex(androidId);
        }
        return sCuid;
    }

    private static String md5Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
