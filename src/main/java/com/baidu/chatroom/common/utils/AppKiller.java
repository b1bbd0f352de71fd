/*
 * Stops a package by name through ActivityManager's forceStopPackage, found by reflection at run
 * time; killself applies it to the app's own package, taken from the shared ContextUtil context.
 * Every failure is caught and logged as a warning, from a missing method to an exception thrown
 * inside the call. Callers therefore get no signal that the stop did not happen.
 */
package com.baidu.chatroom.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.baidu.chatroom.common.ContextUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

public class AppKiller {

    public static Logger LOGGER = Logger.getLogger("AppKiller");

    /**
     * Method forceStopPackage.
     * 强制停止指定包名的应用程序
     * @param packageName 包名
     */
    public static void forceStopPackage(final String packageName) {

        try {
            //拿到一个用来管理activity相关的各种功能的管理者
            ActivityManager am = (ActivityManager) ContextUtil.getInstance().getContext()
                                                .getSystemService(Context.ACTIVITY_SERVICE);
            // Looked up by name instead of being called directly, so a missing method shows up
            // only at run time as NoSuchMethodException and is just logged.
            Class<?> forName = Class.forName("android.app.ActivityManager");
            Method forceStopPackageMethod = forName.getMethod("forceStopPackage", String.class);

            LOGGER.info("invoke method:" + forceStopPackageMethod
                    + " to stop package:" + packageName);

            /**
             * 第一个参数:类对象 因为是实例方法 所以需要传一个对象
             * 后面的可变型参数是 实例对象 调用实例方法的时候携带的参数
             */
            forceStopPackageMethod.invoke(am, packageName);

        } catch (NoSuchMethodException e) {
            LOGGER.warning("encounter exception when force stop package" + packageName + " " + e);
        } catch (ClassNotFoundException e) {
            LOGGER.warning("encounter exception when force stop package" + packageName + " " + e);
        } catch (IllegalAccessException e) {
            LOGGER.warning("encounter exception when force stop package" + packageName + " " + e);
        } catch (InvocationTargetException e) {
            LOGGER.warning("encounter exception when force stop package" + packageName + " " + e);
        } catch (Exception e) {
            LOGGER.warning("encounter exception when force stop package" + packageName + " " + e);
        }
    }

    /**
     * 强制停止本应用
     */
    public static void killself() {
        // When the stop succeeds the calling process itself is stopped, so code after this call
        // may never run.
        forceStopPackage(ContextUtil.getInstance().getContext().getPackageName());
    }
}
