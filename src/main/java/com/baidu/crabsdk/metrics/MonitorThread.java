/*
 * Periodic collector that installs a fresh report and seeds the CPU baseline, then loops. Each
 * pass sleeps intervalSeconds and runs executeMonitorTask with no callback, so process records go
 * to the Monitor's buffer. The loop ends once running is cleared or monitorThread is nulled.
 */
package com.baidu.crabsdk.metrics;

import android.os.SystemClock;

import com.baidu.crabsdk.system.ProcessUtils;
import com.baidu.crabsdk.util.CommandRunner;
import com.baidu.crabsdk.util.Logger2;

final class MonitorThread extends Thread {
    final Monitor monitor;

    private MonitorThread(Monitor m) {
        monitor = m;
    }

    MonitorThread(Monitor m, byte unused) {
        this(m);
    }

    @Override
    public final void run() {
        long t = CommandRunner.getLaunchTime();
        monitor.setReport(new MonitorReport(t));

        if (monitor.lastProcessSamples == null) {
            monitor.lastProcessSamples = ProcessUtils.readCpuTimes();
        }

        while (monitor.monitorThread != null && monitor.running) {
            Logger2.debug("hardware monitor thread is running...");

            // Waits the sampling interval. default 1 min
            SystemClock.sleep(monitor.intervalSeconds * 1000);

            // Rechecked after the sleep so that a stop or pause requested during the wait takes
            // effect before collecting.
            if (!monitor.running || monitor.paused) {
                continue;
            }

            Monitor.executeMonitorTask(monitor, null);
        }
    }
}
