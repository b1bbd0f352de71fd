/*
 * Installs a socket-level network monitor once per process and holds the shared event caches and
 * the persisted failure counter. init must run first: on its first call with mode 0 it creates
 * normalCache and alarmCache and stores the Context that getFailTimes and setFailTimes need. It
 * then chooses a hook by API level. Up to M it delegates to CrabSocketImplFactory23. Up to O it
 * wraps Socket's static SocketImplFactory in a DelegatingSocketImplFactory through reflection.
 * Above O it installs nothing but still marks the monitor installed.
 */
package com.baidu.crabsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.baidu.crabsdk.monitor.socket.CrabSocketImplFactory23;
import com.baidu.crabsdk.monitor.socket.DelegatingSocketImplFactory;
import com.baidu.crabsdk.util.EventCache;
import com.baidu.crabsdk.util.Logger2;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.SocketImpl;
import java.net.SocketImplFactory;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SocketMonitor {
    /**
     * Set once an install attempt finishes without an exception, so later init calls log and
     * return early.
     */
    public static AtomicBoolean monitorInstalled = new AtomicBoolean(false);
    public static int firstLimit = 1;
    public static int secondLimit = 11;
    public static EventCache normalCache = null;
    public static EventCache alarmCache = null;
    private static SharedPreferences prefs = null;
    private static Context mContext = null;
    public static boolean initialized = false;

    private static boolean installHook() {
        Class<? extends SocketImpl> socketImplClass = null;
        try {
            // Socket keeps its factory in a static field, so the value is read with a null target.
            Field socketImplFactoryField = ReflectUtil.findFieldByType(Socket.class, SocketImplFactory.class);
            SocketImplFactory factory = ReflectUtil.getFieldValue(socketImplFactoryField, null);
            // When no factory is set yet, the concrete SocketImpl class of a fresh socket is
            // captured so the delegating factory can create that class itself.
            if (factory == null) {
                socketImplClass = findSocketImplClass();
                if (socketImplClass == null) {
                    return false;
                }
            } else if (factory instanceof DelegatingSocketImplFactory) {
                return true;
            }

            try {
                if (factory != null) {
                    // An existing factory is replaced by writing the static field directly,
                    // because Socket.setSocketImplFactory throws once a factory has been set.
                    installFactory(new DelegatingSocketImplFactory(factory));
                } else if (socketImplClass != null) {
                    Socket.setSocketImplFactory(new DelegatingSocketImplFactory(socketImplClass));
                } else {
                    return false;
                }
                return true;
            } catch (IOException e) {
                return false;
            } catch (Exception e) {
                return false;
            }
        } catch (SdkException e) {
            return false;
        }
    }

    /**
     * Find out the class that instantiate the {@link SocketImpl}s.
     */
    private static Class<? extends SocketImpl> findSocketImplClass() {
        try {
            // We're going to create a socket, but we must not make any network traffic
            SocketImpl socketImpl = ReflectUtil.getFieldValue(
                    ReflectUtil.findFieldByType(Socket.class, SocketImpl.class), new Socket());
            if (socketImpl == null) {
                return null;
            }
            return socketImpl.getClass();
        } catch (SdkException e) {
            return null;
        }
    }

    /**
     * Install a delegating factory
     */
    private static boolean installFactory(SocketImplFactory factory)
            throws SdkException, IllegalAccessException {
        Field factoryField;
        factoryField = ReflectUtil.findFieldByType(Socket.class, SocketImplFactory.class);
        factoryField.setAccessible(true);
        factoryField.set(null, factory);
        return true;
    }

    public static void init(Context context, int mode) {
        try {
            // Caches and context are set up only on the first mode-0 call; other modes skip this
            // and go straight to installation.
            if (mode == 0 && !initialized) {
                initialized = true;

                ReflectUtil.whitelistHosts.add("collector.example");

                normalCache = new EventCache<>(firstLimit, 2);
                alarmCache = new EventCache<>(secondLimit, 3);

                mContext = context;
            }

            if (monitorInstalled.get()) {
                Logger2.d("socket monitor has been init!");
                return;
            }
            Logger2.i("Install NetWorkMonitor. SDK Version : " + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                CrabSocketImplFactory23.install();
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                installHook();
            }
            monitorInstalled.set(true);
        } catch (Exception e) {
            Logger2.e("init NetworkLibInit error!");
        }
    }

    /**
     * 获取socket失败次数
     *
     * @return int socket失败次数
     */
    public static int getFailTimes() {

        int result = 0;

        try {

            // Reads from the shared socket_prop preferences and returns 0 when the key is absent
            // or on any exception, including a null mContext before init.
            SharedPreferences procSocketPref = mContext.getSharedPreferences(
                    "socket_prop", Context.MODE_MULTI_PROCESS);
            if (procSocketPref != null) {
                result = procSocketPref.getInt("socket_fail_times", 0);
                Logger2.i("getFailTimes success! failTimes = " + result);
            } else {
                Logger2.e("procSocketPref is null!");
            }

        } catch (Exception e) {
            Logger2.e("getFailTimes error!");
        }
        return result;

    }

    /**
     * 记录socket失败次数
     *
     * @param failTimes socket失败次数
     */
    public static void setFailTimes(int failTimes) {

        try {
            // The preferences handle is cached after the first successful lookup and reused on
            // later calls.
            if (prefs == null) {
                prefs = mContext.getSharedPreferences("socket_prop", Context.MODE_MULTI_PROCESS);
            }
            if (prefs != null) {
                // commit writes synchronously, so the count is persisted before success is logged.
                prefs.edit().putInt("socket_fail_times", failTimes).commit();
                Logger2.i("setFailTImes success! failTimes = " + failTimes);
            }
        } catch (Exception e) {
            Logger2.e("setFailTimes error!");
        }
    }

}
