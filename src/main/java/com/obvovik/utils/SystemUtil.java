/*
 * Reads and writes Android system properties through reflection on android.os.SystemProperties,
 * whose methods are looked up once in the static initializer. It also caches device and app facts
 * in static fields. init must run before serialNumber and packageInfo hold values, and
 * getProcessName caches the process name it finds. When reflection fails, property reads log the
 * error and return null, or the default in the typed getters.
 */
package com.obvovik.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obvovik.log.Loggers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.logging.Logger;

public class SystemUtil {

    private static final Logger LOGGER = Loggers.getLogger("SystemUtil");

    public static PackageInfo packageInfo; //当前APP信息

    public static String serialNumber; //设备序列号

    private static String processName; //当前进程名

    /**
     * Both method handles are resolved once in the static block below and are left null when the
     * lookup fails.
     */
    private static Method propGetter;
    private static Method propSetter;

    static {
        Class<?> clazz;
        try {
            clazz = Class.forName("android.os.SystemProperties");
            propGetter = clazz.getMethod("get", String.class);
            Method[] methods = clazz.getMethods();
            for (Method m : methods) {
                // The setter is chosen by name alone; if several methods are named set, the last
                // one returned by getMethods wins.
                if (m.getName().equals("set")) {
                    propSetter = m;
                }
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            LOGGER.severe(Log.getStackTraceString(e));
        }
    }

    public static String get(String key) {
        String value = null;
        try {
            // The target method is static, so invoke is given null as its receiver.
            Object object = propGetter.invoke(null, key);
            value = object != null ? object.toString() : null;
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            LOGGER.severe(Log.getStackTraceString(e));
        }
        return value;
    }

    public static int getInt(String key, int def) {
        String strValue = get(key);
        // A missing or empty property gives def. A non-numeric value is logged and gives 0 rather
        // than def; for example, "abc" returns 0.
        if (TextUtils.isEmpty(strValue)) {
            return def;
        } else {
            try {
                return Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                LOGGER.severe(Log.getStackTraceString(e));
            }
        }
        return 0;
    }

    public static synchronized String getProcessName(Context ctx, int pid) {
        // The method is synchronized so that concurrent first calls do not race on the cache. Only
        // a non-empty name stays cached, and once it is set the pid argument is ignored. A null
        // list sets the name to "", and a pid that matches nothing leaves it unchanged; either way
        // the next call queries again.
        if (TextUtils.isEmpty(processName)) {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo ai : list) {
                    if (ai.pid == pid) {
                        processName = ai.processName;
                        break;
                    }
                }
            } else {
                processName = "";
            }
        }
        return processName;
    }

    public static String getString(String key, String def) {
        String strValue = get(key);
        return TextUtils.isEmpty(strValue) ? def : strValue;
    }

    public static void init(Context context) {
        // From Android O, Build.getSerial requires READ_PHONE_STATE, so without that permission
        // the older Build.SERIAL field is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context.checkSelfPermission("android.permission.READ_PHONE_STATE")
                    != PackageManager.PERMISSION_GRANTED) {
                SystemUtil.serialNumber = Build.SERIAL;
            } else {
                try {
                    SystemUtil.serialNumber = Build.getSerial();
                } catch (Exception e) {
                    LOGGER.severe(Log.getStackTraceString(e));
                    SystemUtil.serialNumber = Build.SERIAL;
                }
            }
        } else {
            SystemUtil.serialNumber = Build.SERIAL;
        }
        try {
            // Flags 0 request no extra package details. On NameNotFoundException, packageInfo
            // keeps whatever value it had before.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.severe(Log.getStackTraceString(e));
        }
    }

    public static void set(String key, String val) {
        try {
            // The key and value are passed to whichever method the static block chose as the
            // setter.
            propSetter.invoke(null, key, val);
        } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            LOGGER.severe(Log.getStackTraceString(e));
        }
    }
}
