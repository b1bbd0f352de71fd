/*
 * Reads device values in two ways. The serial number comes from a system property read through
 * reflection. Single named values come from two content providers, one for user info and one for
 * device info. Each provider is queried at a URI made from a fixed prefix plus the path, and the
 * value is read from the first row's column of the same name; the PATH_ and DEVICE_INFO_PATCH_
 * constants name those paths. The readers differ on failure: getUserInfo returns an empty string,
 * getDeviceInfo a message describing what went wrong.
 */
package com.baidu.chatroom.common.utils;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.chatroom.common.ContextUtil;

import java.lang.reflect.Method;
import java.util.Objects;

public class DeviceInfoUtil {

    public static final String PATH_DEVICE_USER_ID = "dumi_user_device_id";
    public static final String PATH_CUID = "dumi_cuid";

    /**
     * 家庭 id
     */
    public static final String PATH_FAMILY_NUMBER = "family_number";
    /**
     * deviceid
     */
    public static final String PATH_CLIENT_ID = "device_client_id";

    public static final String PATH_DEVICE_BDUSS = "device_bduss";

    public static final String PATH_BDUSS = "bduss";

    private static final String deviceInfoAuthorize = "content://com.baidu.baiduaccount.provider.deviceinfoprovider/";
    private static final String userInfoAuthorize = "content://com.baidu.baiduaccount.provider.userinfoprovider/";

    public static final String DEVICE_INFO_PATCH_LOCATION = "location_info";

    public static final String DEVICE_INFO_PATCH_RTC_PARAMS = "rtc_init_params_info";

    public static String getSerialNumber() {
        String serial = null;
        try {
            // SystemProperties is loaded by name and its static get is invoked with a null
            // receiver; any failure is swallowed and null is returned, as it is when the property
            // value is null.
            Class<?> c = DeviceInfoUtil.class.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object v = get.invoke(null, "ro.serialno");
            if (v != null) {
                serial = v.toString();
            }
        } catch (Exception e) {
        }

        return serial;
    }

    public static String getUserInfo(String patch) {
        String result = "";

        Cursor localCursor = null;
        try {
            localCursor = ContextUtil.getInstance().getContext()
                    .getContentResolver()
                    .query(Uri.parse(userInfoAuthorize + patch), null, null, null, null);
            // Only the first row is read; a null cursor, missing column names or an empty result
            // skip the loop and are logged.
            if (localCursor != null && localCursor.getColumnNames() != null && localCursor.moveToFirst()) {
                String[] cols = localCursor.getColumnNames();
                for (int i = 0; i < cols.length; i++) {
                    Log.i("deviceinfo", "column[" + i + "] is:" + cols[i]);
                    // The value comes from the column whose name equals the path, e.g. path bduss
                    // reads column bduss; the cursor is still closed by finally, and with no such
                    // column the empty string is returned.
                    if (Objects.equals(cols[i], patch)) {
                        return localCursor.getString(i);
                    }
                }
            } else {
                Log.e("DeviceInfoUtil", "get " + patch + "fail and curosr is: " + localCursor);
            }
        } catch (Exception e) {
            Log.e("DeviceInfoUtil", "encounter exception when add bduss", e);
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }

        return result;
    }

    public static String getDeviceInfo(String patch) {
        String result = null;

        Cursor localCursor = null;
        try {
            localCursor = ContextUtil.getInstance().getContext()
                    .getContentResolver()
                    .query(Uri.parse(deviceInfoAuthorize + patch), null, null, null, null);
            if (localCursor != null && localCursor.getColumnNames() != null && localCursor.moveToFirst()) {
                String[] cols = localCursor.getColumnNames();
                for (int i = 0; i < cols.length; i++) {
                    if (Objects.equals(cols[i], patch)) {
                        result = localCursor.getString(i);
                        break;
                    }
                }

                // A null or empty value is replaced by an explanatory message, so callers cannot
                // tell a found empty value from a missing column.
                if (TextUtils.isEmpty(result)) {
                    result = "can not find column for infoPath:" + patch;
                }
            } else {
                Log.e("DeviceInfoUtil", "get " + patch + "fail and curosr is: " + localCursor);
                result = "colums is null or cursor is empty";
            }
        } catch (Exception e) {
            Log.e("DeviceInfoUtil", "encounter exception when add bduss", e);
            result = e.getMessage();
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }

        return result;
    }

}
