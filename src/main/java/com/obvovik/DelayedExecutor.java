package com.obvovik;

import android.os.Handler;

import com.obvovik.log.Loggers;
import com.obvovik.router.EventHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Named SDK handlers for work posted from outside them. The "rtc_common" handler takes delayed
 * work that has no handler of its own.
 */
public final class DelayedExecutor {
    private static final Logger LOGGER = Loggers.getLogger("DelayedExecutor");
    private static final String COMMON = "rtc_common";
    private static final Map<String, EventHandler> HANDLERS = new HashMap<>();

    private DelayedExecutor() {
    }

    /** A later handler with the same name replaces the earlier one. */
    public static synchronized void register(EventHandler handler) {
        HANDLERS.put(handler.getName(), handler);
        LOGGER.info("register " + handler.getName());
    }

    public static synchronized Handler get(String name) {
        return HANDLERS.get(name);
    }

    public static Handler getHandler(String name) {
        return get(name);
    }

    /** Returns false when "rtc_common" is not registered yet, and the runnable is dropped. */
    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        Handler handler = get(COMMON);
        if (handler == null) {
            LOGGER.warning("postDelayed: no " + COMMON + " handler");
            return false;
        }
        return handler.postDelayed(runnable, delayMillis);
    }
}
