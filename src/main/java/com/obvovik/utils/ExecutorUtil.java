/*
 * Runs submitted tasks on one shared cached thread pool, which creates threads on demand and
 * reuses idle ones, so callers do not manage threads themselves.
 */
package com.obvovik.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtil {

    private static ExecutorService CACHE = Executors.newCachedThreadPool();

    public static void runAsCache(Runnable task) {
        CACHE.execute(task);
    }
}
