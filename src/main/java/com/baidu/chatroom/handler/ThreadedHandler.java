package com.baidu.chatroom.handler;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A Handler running on its own started HandlerThread, for work kept off the main thread.
 */
public class ThreadedHandler extends Handler {

    private ThreadedHandler(HandlerThread thread, Callback callback) {
        super(thread.getLooper(), callback);
    }

    /**
     * @param priority a android.os.Process thread priority, e.g. 10 for background work
     * @param callback may be null; posted Runnables run either way
     */
    public static ThreadedHandler create(String name, int priority, Callback callback) {
        HandlerThread t = new HandlerThread(name, priority);
        t.start();
        return new ThreadedHandler(t, callback);
    }
}
