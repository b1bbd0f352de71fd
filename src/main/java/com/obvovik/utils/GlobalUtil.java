/*
 * Tracks whether any activity is started by using one shared atomic counter. Each start increments
 * it and each stop decrements it, and the 0→1 and 1→0 transitions are logged as entering and
 * leaving the foreground. Start and stop calls need to be paired for isForeground to be correct.
 */
package com.obvovik.utils;

import android.app.Activity;

import com.obvovik.log.Loggers;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public class GlobalUtil {

    public static final String GLOBAL_ENTER_FOREGROUND_BACKGROUND = "global_enter_background";

    private static AtomicInteger activityStartCount = new AtomicInteger();

    private static final Logger LOGGER = Loggers.getLogger("GlobalUtils");

    public static int activityStart(Activity activity) {
        int count = activityStartCount.incrementAndGet();
        if (count == 1) {
            LOGGER.info("Enter Foreground");
        }
        return count;
    }

    public static void activityStop(Activity activity) {
        // The check for a count above zero keeps an unmatched stop from pushing the count below
        // zero.
        if (activityStartCount.get() > 0 && activityStartCount.decrementAndGet() == 0) {
            LOGGER.info("Exit Foreground");
        }
    }

    public static boolean isForeground() {
        int activityCount = activityStartCount.get();
        LOGGER.info("isForeground activityCount="+activityCount);
        return activityCount > 0;
    }

}
