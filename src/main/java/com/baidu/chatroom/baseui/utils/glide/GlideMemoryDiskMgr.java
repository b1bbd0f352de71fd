/*
 * Schedules clearing of the image caches. Each request waits one second on the main looper, and
 * repeated requests within that time merge into one. The run then clears the memory cache on the
 * main thread and the disk cache on a background handler thread. Afterwards it reschedules itself
 * an hour later with the same flags, so clearing keeps repeating.
 */
package com.baidu.chatroom.baseui.utils.glide;

import android.os.Handler;
import android.os.Looper;

import com.baidu.chatroom.common.ContextUtil;
import com.baidu.chatroom.handler.ThreadedHandler;
import com.bumptech.glide.Glide;

import java.util.logging.Logger;

public class GlideMemoryDiskMgr {
    private final String TAG = "GlideMemoryDiskMgr";
    private Logger LOGGER = Logger.getLogger(TAG);

    private static class GlideMemoryDiskMgrHolder {
        public static GlideMemoryDiskMgr instance = new GlideMemoryDiskMgr();
    }

    public static GlideMemoryDiskMgr getInstance() {
        return GlideMemoryDiskMgrHolder.instance;
    }

    /**
     * One hour in milliseconds: 60*60*1000 = 3600000.
     */
    private static int NEXT_CLEAR_MEMORY = 60 * 60 * 1000;
    private ThreadedHandler threadedHandler;

    private boolean clearMemory = true;
    private boolean clearDisk = true;
    private Handler S_MainHandler;

    private GlideMemoryDiskMgr() {
        S_MainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Optional background thread for disk clearing; returns this for chaining. If none is set, a
     * thread is created on first need.
     */
    public GlideMemoryDiskMgr setClearThread(ThreadedHandler threadedHandler) {
        this.threadedHandler = threadedHandler;
        return this;
    }



    public void clearMemoryDiskCache() {
        clearMemoryDiskCache(true, true);
    }

    public void clearMemoryDiskCache(boolean clearMemory, boolean clearDisk) {
        this.clearMemory = clearMemory;
        this.clearDisk = clearDisk;
        // Dropping any pending run first means only the last request in a burst executes, using
        // the flags it set.
        S_MainHandler.removeCallbacks(S_ClearMemoryRunnable);
        S_MainHandler.postDelayed(S_ClearMemoryRunnable, 1000);
    }

    private Runnable S_ClearMemoryRunnable = new Runnable() {
        @Override
        public void run() {
            clearMemoryImpl();
        }
    };

    private void clearMemoryImpl() {
        try {
            if (clearMemory) {
                LOGGER.info("clearMemory");
                Glide.get(ContextUtil.getInstance().getContext()).clearMemory();
            }
            if (clearDisk) {
                LOGGER.info("clearDiskCache");
                if (threadedHandler == null) {
                    threadedHandler =
                        ThreadedHandler.create("Thread_GlideMemoryDiskMgr", 10, null);
                }
                // Disk clearing is posted off the main thread because the library requires it to
                // run in the background.
                threadedHandler.post(() -> {
                        Glide.get(ContextUtil.getInstance().getContext()).clearDiskCache();
                    });
            }

            S_MainHandler.removeCallbacks(S_ClearMemoryRunnable);
            // The periodic repeat reuses whichever clearMemory and clearDisk flags were set last.
            S_MainHandler.postDelayed(S_ClearMemoryRunnable, NEXT_CLEAR_MEMORY);
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.info("clearMemoryImpl err");
        }
    }
}
