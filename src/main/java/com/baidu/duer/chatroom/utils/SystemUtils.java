package com.baidu.duer.chatroom.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.baidu.chatroom.common.utils.NetWorkUtil;
import com.baidu.chatroom.interfaces.base.ChatRoomConstants;
import com.obvovik.utils.SystemUtil;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small system helpers of the app shell. syncIsDebug also hands the debug flag to
 * ChatRoomConstants so the plugins see the same value.
 */
public final class SystemUtils {

    /** Set by syncIsDebug; read as a field by the Kotlin callers. */
    public static volatile boolean isDebug;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private SystemUtils() {
    }

    /** Reads the debuggable flag of the installed application. */
    public static void syncIsDebug(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        isDebug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ChatRoomConstants.setDebug(isDebug);
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void showToast(final Context context, final String text) {
        if (context == null) {
            return;
        }
        runInUiThreadSafely(() -> Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static boolean isConnected(Context context) {
        return NetWorkUtil.isNetworkConnected(context);
    }

    /** Runs at once on the main thread, else posts there; a throwing runnable is logged, not rethrown. */
    public static void runInUiThreadSafely(final Runnable runnable) {
        Runnable safe = () -> {
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            safe.run();
        } else {
            MAIN_HANDLER.post(safe);
        }
    }

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String getCurrentProcessName(Context context) {
        return context == null ? "" : SystemUtil.getProcessName(context, Process.myPid());
    }
}
