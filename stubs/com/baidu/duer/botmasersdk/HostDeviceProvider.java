// Stand-in for the assistant device's own providers, which belong to the host (its account app and
// its launcher, other apps on the device, not served). One class answers the three authorities:
// userinfoprovider/<path> and deviceinfoprovider/<path> give a one-row cursor whose one column is
// named like the path, and the launcher's location provider answers call("locationInfo") with the
// city, latitude and longitude. The values are the stand-in device's: the bduss of the passport
// stand-in's session, the CUID from DeviceId, and the rest from USER_INFO, DEVICE_INFO and the
// location fields, which a run may set. A path without a value gives an empty cursor. Installed
// beside BotMasterService where a run installs the host; the app never installs it itself.
package com.baidu.duer.botmasersdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.common.util.DeviceId;
import com.baidu.chatroom.common.location.LocationContants;
import com.baidu.chatroom.common.utils.DeviceInfoUtil;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostDeviceProvider extends ContentProvider {

    public static final String USER_INFO_AUTHORITY = "com.baidu.baiduaccount.provider.userinfoprovider";
    public static final String DEVICE_INFO_AUTHORITY = "com.baidu.baiduaccount.provider.deviceinfoprovider";
    public static final String LOCATION_AUTHORITY = "com.baidu.launcher.LOCATION_PROVIDER";

    /** The device account's values by path, besides bduss, device_bduss and dumi_cuid. */
    public static final Map<String, String> USER_INFO = new ConcurrentHashMap<>();
    /** The device's values by path, besides location_info. */
    public static final Map<String, String> DEVICE_INFO = new ConcurrentHashMap<>();
    public static volatile String city = "北京";
    public static volatile double latitude = 39.9042;
    public static volatile double longitude = 116.4074;

    static {
        USER_INFO.put(DeviceInfoUtil.PATH_FAMILY_NUMBER, "20001");
        USER_INFO.put(DeviceInfoUtil.PATH_DEVICE_USER_ID, "standin-user-device-1");
        USER_INFO.put(DeviceInfoUtil.PATH_CLIENT_ID, "standin-client-1");
        DEVICE_INFO.put(DeviceInfoUtil.DEVICE_INFO_PATCH_RTC_PARAMS, "APP");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getLastPathSegment();
        String value = USER_INFO_AUTHORITY.equals(uri.getAuthority()) ? userInfo(path) : deviceInfo(path);
        MatrixCursor cursor = new MatrixCursor(new String[]{path});
        if (!TextUtils.isEmpty(value)) {
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    private String userInfo(String path) {
        switch (path) {
            case DeviceInfoUtil.PATH_BDUSS:
            case DeviceInfoUtil.PATH_DEVICE_BDUSS:
                SapiAccount session = SapiAccountManager.getInstance().getSession();
                return session == null ? null : session.bduss;
            case DeviceInfoUtil.PATH_CUID:
                return DeviceId.getCUID(getContext());
            default:
                return USER_INFO.get(path);
        }
    }

    private String deviceInfo(String path) {
        if (!DeviceInfoUtil.DEVICE_INFO_PATCH_LOCATION.equals(path)) {
            return DEVICE_INFO.get(path);
        }
        try {
            return new JSONObject().put(LocationContants.CITY_KEY, city).put(LocationContants.LATITUDE_KEY, latitude)
                    .put(LocationContants.LONGITUDE_KEY, longitude).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!LocationContants.LOCATION_INFO_METHOD.equals(method)) {
            return null;
        }
        Bundle location = new Bundle();
        location.putString(LocationContants.CITY_KEY, city);
        location.putDouble(LocationContants.LATITUDE_KEY, latitude);
        location.putDouble(LocationContants.LONGITUDE_KEY, longitude);
        return location;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
