/*
 * Runs one manual collection on Monitor's executor. It copies its flags and names onto the shared
 * Monitor fields, installs a fresh report, makes sure a CPU baseline exists, and waits one second
 * so the CPU deltas span an interval. It then collects with its callback and sets taskFinished so
 * runMonitorTask accepts the next request.
 */
package com.baidu.crabsdk.metrics;

import android.os.SystemClock;

import com.baidu.crabsdk.OnMonitorCallback;
import com.baidu.crabsdk.system.ProcessUtils;
import com.baidu.crabsdk.util.CommandRunner;

import org.json.JSONArray;

final class MonitorTask implements Runnable {
    final boolean cpu;
    final boolean mem;
    final boolean runtime;
    final boolean storage;
    final OnMonitorCallback callback;
    final JSONArray processNames;
    final Monitor monitor;

    MonitorTask(Monitor m, boolean cpu, boolean mem, boolean stg, boolean rt, JSONArray names, OnMonitorCallback cb) {
        monitor = m;
        this.mem = mem;
        this.cpu = cpu;
        this.storage = stg;
        this.runtime = rt;
        this.processNames = names;
        this.callback = cb;
    }

    @Override
    public final void run() {
        monitor.cpuEnabled = this.cpu;
        monitor.memEnabled = this.mem;
        monitor.storageEnabled = this.storage;
        monitor.runtimeEnabled = this.runtime;
        monitor.setProcessNames(this.processNames);
        long t = CommandRunner.getLaunchTime();
        monitor.setReport(new MonitorReport(t));

        // Seeds the baseline only when none exists, so a sample already taken by the periodic
        // thread is reused.
        if (monitor.lastProcessSamples == null) {
            monitor.lastProcessSamples = ProcessUtils.readCpuTimes();
        }

        // Waits the sampling interval.
        SystemClock.sleep(1000L);

        Monitor.executeMonitorTask(this.monitor, this.callback);
        monitor.taskFinished = true;
    }
}
