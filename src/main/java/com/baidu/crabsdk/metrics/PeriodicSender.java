/*
 * Background loop that, unless paused, takes the next pending upload payload and sends it when it
 * is non-empty, then sleeps for the interval. running is checked before each pass.
 */
package com.baidu.crabsdk.metrics;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.crabsdk.sender.PendingUpload;
import com.baidu.crabsdk.util.CommandRunner;

public final class PeriodicSender extends Thread {
    private boolean paused = false;
    private boolean running = true;
    private long intervalSeconds;

    public PeriodicSender() {
        // 900 seconds between passes.
        this(15 * 60);              // 15 min
    }

    public PeriodicSender(int period) {
        intervalSeconds = period;
    }

    @Override
    public final void run() {
        while (running) {
            if (!paused) {
                String data = PendingUpload.nextPayload();

                if (!TextUtils.isEmpty(data)) {
                    CommandRunner.sendData(data);
                }
            }

            SystemClock.sleep(intervalSeconds * 1000);
        }
    }
}
