package com.baidu.duer.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.baidu.crabsdk.SdkConfig;
import com.baidu.crabsdk.sender.PendingUpload;
import com.baidu.crabsdk.storage.EventRecord;
import com.baidu.crabsdk.storage.EventStore;
import com.baidu.duer.chatroom.utils.SystemUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/** Crash reporting, set up by the app's start (AppApplication.initCrab) as a debug build has it. */
public class CrashReportingTest extends AppTestBase {

    /** The start sets up stats and crash reporting on a worker; wait until that has run. */
    private static void awaitBackgroundStart(Application app) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            boolean running = false;
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    running |= frame.getClassName().startsWith(AppApplication.class.getName() + "$");
                }
            }
            if (!running && SdkConfig.getInstance().getContext() == app) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the app's background start did not finish");
    }

    @Test
    public void workerThreadCrashIsKeptAndReachesListenerInDebug() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitBackgroundStart(app);
        // Robolectric's app is not debuggable: start crash reporting again as a debug build does.
        SystemUtils.isDebug = true;
        Method initCrab = AppApplication.class.getDeclaredMethod("initCrab");
        initCrab.setAccessible(true);
        initCrab.invoke(app);

        Thread worker = new Thread(() -> {
            throw new RuntimeException("worker crash");
        }, "crash-worker");
        worker.start();
        worker.join(10_000);

        EventStore store = new EventStore(app);
        store.open();
        List<EventRecord> kept = store.getEvents();
        assertEquals(1, kept.size());
        assertEquals(PendingUpload.TYPE_CRASH, kept.get(0).getType());
        JSONObject crash = new JSONObject(kept.get(0).getEvent());
        assertEquals("worker crash", crash.getString("message"));
        assertEquals("crash-worker", crash.getString("thread"));
        // The debug listener's heap dump for a plain RuntimeException goes to <external>/bdhprof.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "bdhprof").isDirectory());
    }
}
