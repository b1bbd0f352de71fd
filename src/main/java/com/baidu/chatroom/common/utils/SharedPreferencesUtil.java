package com.baidu.chatroom.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugins' shared preferences file. The put methods return the Editor, so the caller chooses
 * apply or commit.
 */
public final class SharedPreferencesUtil {

    public static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();
    private static final String FILE_NAME = "chatroom_plugins";

    private volatile SharedPreferences mPreferences;

    private SharedPreferencesUtil() {
    }

    public void init(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean isInit() {
        return mPreferences != null;
    }

    public String getStringValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public SharedPreferences.Editor putString(String key, String value) {
        return mPreferences.edit().putString(key, value);
    }

    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value);
    }
}
