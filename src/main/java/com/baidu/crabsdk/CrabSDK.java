package com.baidu.crabsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.crabsdk.core.SocketMonitor;
import com.baidu.crabsdk.core.model.DeviceInfo;
import com.baidu.crabsdk.metrics.PeriodicSender;
import com.baidu.crabsdk.sender.PendingUpload;
import com.baidu.crabsdk.storage.EventStore;
import com.baidu.crabsdk.util.Logger2;
import com.baidu.duer.chatroom.core.ActivityLifecycleManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash reporting. init keeps every uncaught crash in the EventStore (and, in debug mode, hands
 * it to the OnAnrCrashListener) before the previous handler gets it; kept crashes leave through
 * PendingUpload under the daily limits. Nothing is uploaded to an outside host.
 */
public final class CrabSDK {
    /** No native crash library is in this build. */
    public static final String NDK_VERSION = "none";
    /** Failed socket connects since the last success, counted by the socket monitor. */
    public static int failTimes = 0;

    private static EventStore store;
    private static Context storeContext;
    private static boolean handlerInstalled;
    private static OnAnrCrashListener anrCrashListener;
    private static PeriodicSender sender;

    private CrabSDK() {
    }

    public static synchronized void init(Context context, String appKey) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SdkConfig.getInstance().init(app, appKey);
        if (store == null || storeContext != app) {
            store = new EventStore(app);
            store.open();
            storeContext = app;
            PendingUpload.setStore(store);
            SocketMonitor.init(app, 0);
        }
        if (!handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable tr) {
                    onCrash(thread, tr);
                    if (previous != null) {
                        previous.uncaughtException(thread, tr);
                    }
                }
            });
        }
        Logger2.i("CrabSDK " + SdkConfig.getVersion() + " init, app " + appKey);
    }

    private static void onCrash(Thread thread, Throwable tr) {
        SdkConfig config = SdkConfig.getInstance();
        try {
            long now = System.currentTimeMillis();
            StringWriter stack = new StringWriter();
            tr.printStackTrace(new PrintWriter(stack));
            JSONObject crash = new JSONObject()
                    .put("kind", "crash").put("time", now).put("thread", thread.getName())
                    .put("exception", tr.getClass().getName()).put("message", tr.getMessage())
                    .put("stack", stack.toString())
                    .put("digest", Integer.toHexString(stack.toString().hashCode()))
                    .put("uid", config.getUid()).put("userName", config.getUserName())
                    .put("device", new DeviceInfo().toJsonArray());
            if (config.isCollectScreenshot()) {
                crash.put("screenshot", saveScreenshot(now));
            }
            store.insertEvent(crash.toString(), now, PendingUpload.TYPE_CRASH);
        } catch (Throwable t) {
            Logger2.e("keeping the crash failed", t);
        }
        OnAnrCrashListener listener = anrCrashListener;
        if (config.isDebugMode() && listener != null) {
            try {
                listener.onCrashStarted(thread, tr);
            } catch (Throwable t) {
                Logger2.e("OnAnrCrashListener failed", t);
            }
        }
    }

    /** Draws the last shown activity into cache/crab/; returns the file path, or "". */
    private static String saveScreenshot(long time) {
        try {
            Activity activity = ActivityLifecycleManager.getInstance().getLastActivity();
            View view = activity == null ? null : activity.getWindow().getDecorView();
            if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
                return "";
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            view.draw(new Canvas(bitmap));
            File dir = new File(SdkConfig.getInstance().getContext().getCacheDir(), "crab");
            dir.mkdirs();
            File file = new File(dir, "screenshot-" + time + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            }
            return file.getPath();
        } catch (Throwable t) {
            Logger2.w("screenshot failed: " + t);
            return "";
        }
    }

    /** Queues a report that the app is alive (CrabSDKUtils sends one every hour). */
    public static void appLife() {
        try {
            PendingUpload.add(new JSONObject().put("kind", "app_life")
                    .put("time", System.currentTimeMillis())
                    .put("uid", SdkConfig.getInstance().getUid())
                    .put("device", new DeviceInfo().toJsonArray()).toString());
        } catch (Exception e) {
            Logger2.e("appLife error!", e);
        }
    }

    /** Starts sending what PendingUpload holds, every intervalSeconds, on a daemon thread. */
    public static synchronized void startCheckingInBackgroud(int intervalSeconds) {
        if (sender == null) {
            sender = new PeriodicSender(intervalSeconds);
            sender.setDaemon(true);
            sender.start();
        }
    }

    public static void openNativeCrashHandler() {
        Logger2.w("no native crash library in this build (NDK_VERSION " + NDK_VERSION
                + "): native crashes are not caught");
    }

    public static void setOnAnrCrashListener(OnAnrCrashListener listener) {
        anrCrashListener = listener;
    }

    public static void setEnableLog(boolean enable) {
        Logger2.setEnabled(enable);
    }

    public static void setDebugMode(boolean debug) {
        SdkConfig.getInstance().setDebugMode(debug);
        if (debug) {
            Logger2.setEnabled(true);
        }
    }

    public static void setChannel(String channel) {
        SdkConfig.getInstance().setChannel(channel);
    }

    public static void setUid(String uid) {
        SdkConfig.getInstance().setUid(uid);
    }

    public static void setUserName(String userName) {
        SdkConfig.getInstance().setUserName(userName);
    }

    public static void setCollectScreenshot(boolean collect) {
        SdkConfig.getInstance().setCollectScreenshot(collect);
    }

    public static void setSendPrivacyInformation(boolean send) {
        SdkConfig.getInstance().setSendPrivacyInformation(send);
    }

    public static void setUploadCrashOnlyWifi(boolean onlyWifi) {
        SdkConfig.getInstance().setUploadOnlyWifi(onlyWifi);
    }

    public static void setUploadLimitOfSameCrashInOneday(int limit) {
        SdkConfig.getInstance().setSameCrashLimit(limit);
    }

    public static void setUploadLimitOfCrashInOneday(int limit) {
        SdkConfig.getInstance().setCrashLimit(limit);
    }

    public static void setUploadLimitOfAnrInOneday(int limit) {
        SdkConfig.getInstance().setAnrLimit(limit);
    }
}
