package com.baidu.duer.chatroom.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesUtil {

    /**
     * The file used by every overload that takes no fileName.
     */
    private static final String APP_SHARD = "com.baidu.duer.chatroom";

    /**
     * @param context 上下文
     * @param key     键名
     * @param object  值
     */
    public static void put(Context context, String key, Object object) {
        put(context, APP_SHARD, key, object);
    }

    /**
     * @param context  上下文
     * @param fileName 文件名
     * @param key      键名
     * @param object   值
     */
    public static void put(Context context, String fileName, String key,
                           Object object) {
        SharedPreferences.Editor sp = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).edit();
        // Null is stored as "". A later get with a non-String default for this key makes
        // SharedPreferences throw ClassCastException.
        if (object == null) {
            sp.putString(key, "");
        } else if (object instanceof String) {
            sp.putString(key, (String) object);
        } else if (object instanceof Integer) {
            sp.putInt(key, (int) object);
        } else if (object instanceof Boolean) {
            sp.putBoolean(key, (boolean) object);
        } else if (object instanceof Float) {
            sp.putFloat(key, (float) object);
        } else if (object instanceof Long) {
            sp.putLong(key, (long) object);
        } else if (object instanceof Set) {
            // The cast is unchecked, so every element must be a String.
            sp.putStringSet(key, (Set<String>) object);
        } else {
            // Any other type is stored as its toString() and reads back only as a String.
            sp.putString(key, object.toString());
        }

        editSubmit(sp);
    }

    private static void editSubmit(SharedPreferences.Editor sp) {
        // commit writes synchronously on the calling thread, and its success flag is dropped.
        sp.commit();
    }

    /**
     * @param context 上下文
     * @param key     键名
     * @return 值
     */
    public static <T> T get(Context context, String key, T object) {
        return get(context, APP_SHARD, key, object);
    }

    /**
     * @param context  上下文
     * @param fileName 文件名
     * @param key      键名
     * @return 值
     */
    public static <T> T get(Context context, String fileName, String key,
                            T object) {

        SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);

        // The runtime type of the default picks the getter. The stored value must have that same
        // type, or SharedPreferences throws ClassCastException.
        if (object instanceof String) {
            return (T) sp.getString(key, (String) object);
        } else if (object instanceof Integer) {
            return (T) Integer.valueOf(sp.getInt(key, (int) object));
        } else if (object instanceof Boolean) {
            return (T) Boolean.valueOf(sp.getBoolean(key, (boolean) object));
        } else if (object instanceof Float) {
            return (T) Float.valueOf(sp.getFloat(key, (float) object));
        } else if (object instanceof Long) {
            return (T) Long.valueOf(sp.getLong(key, (long) object));
        } else if(object instanceof Set) {
            return (T) sp.getStringSet(key, (Set<String>)object);
        }

        // With a null default or an unsupported type, nothing is read and the default is returned.
        return object;
    }

    /**
     * @param context 上下文
     * @param key     键名
     */
    public static void remove(Context context, String key) {
        remove(context, APP_SHARD, key);
    }

    /**
     * @param context  上下文
     * @param fileName 文件名
     * @param key      键名
     */
    public static void remove(Context context, String fileName, String key) {
        SharedPreferences.Editor sp = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).edit();
        sp.remove(key);
        editSubmit(sp);
    }

    /**
     * @param context 上下文
     */
    public static void clear(Context context) {
        clear(context, APP_SHARD);
    }

    /**
     * @param context  上下文
     * @param fileName 文件名
     */
    public static void clear(Context context, String fileName) {
        SharedPreferences.Editor sp = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).edit();
        sp.clear();
        editSubmit(sp);
    }

    /**
     * @param context 上下文
     * @param key     键名
     * @return 是否包含
     */
    public static boolean contains(Context context, String key) {
        return contains(context, APP_SHARD, key);
    }

    /**
     * @param context  上下文
     * @param fileName 文件名
     * @param key      键名
     * @return 是否包含
     */
    public static boolean contains(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * @param context 上下文
     * @return 所有内容
     */
    public static Map<String, ?> getAll(Context context) {
        return getAll(context, APP_SHARD);
    }

    /**
     * @param context  上下文
     * @param fileName 文件名
     * @return 所有内容
     */
    public static Map<String, ?> getAll(Context context, String fileName) {
        SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

}
