/*
 * Samples CPU, memory, storage and thermal readings into a shared MonitorReport, and builds one
 * ProcessData record for each configured process name. Collection runs either periodically on a
 * MonitorThread started by startMonitorThread, or once per call through runMonitorTask on a
 * single-thread executor, and both paths end in executeMonitorTask. The enable flags, process
 * names, report and interval are package-visible fields that MonitorTask overwrites, so a manual
 * task changes the settings the periodic thread uses afterwards. CPU usage is a delta against the
 * samples kept from the previous call, and without a callback the process records go into an
 * EventCache.
 */
package com.baidu.crabsdk.metrics;

import com.baidu.crabsdk.OnMonitorCallback;
import com.baidu.crabsdk.system.MemInfoUtils;
import com.baidu.crabsdk.system.ProcessUtils;
import com.baidu.crabsdk.system.StorageUtils2;
import com.baidu.crabsdk.util.Command;
import com.baidu.crabsdk.util.CommandRunner;
import com.baidu.crabsdk.util.EventCache;
import com.baidu.crabsdk.util.Logger2;
import com.baidu.crabsdk.util.MonitorConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public final class Monitor {

    /**
     * Set while the periodic thread is live; MonitorThread's loop exits once this is null, and
     * stopMonitorThread clears it only after the join.
     */
    MonitorThread monitorThread;
    /**
     * Per-CPU cumulative time samples from the previous read, which collectCpuUsage subtracts
     * from; MonitorTask and MonitorThread seed it so the first collection already has a baseline.
     */
    ArrayList<ProcessCpuSample> lastProcessSamples = null;
    private long lastSampleTime = System.currentTimeMillis();
    /**
     * Largest entry of the latest SampleSeries values, -1 until collectCpuUsage succeeds;
     * executeMonitorTask writes it into each ProcessCpuData's pid slot.
     */
    int topValue = -1;
    private float[] lastUsages = null;
    /**
     * Once readCpuTimes has returned null, this stays set and every later call skips the delta
     * path and goes straight to UsageCalculator.
     */
    private boolean cpuUnavailable = false;
    boolean running = false;
    /**
     * When set, MonitorThread keeps sleeping between passes but skips collection.
     */
    boolean paused = false;
    boolean runtimeEnabled = false;
    boolean memEnabled = false;
    boolean cpuEnabled = false;
    boolean storageEnabled = false;
    /**
     * Sleep between periodic collections; executeMonitorTask also uses it, and only applies the
     * dumpsys TOTAL override when it exceeds 300 seconds.
     */
    int intervalSeconds = 60;
    JSONArray processNames = null;
    MonitorReport report = null;
    private ExecutorService executor = null;
    /**
     * Lets runMonitorTask queue one manual task at a time; MonitorTask sets it back after
     * collecting.
     */
    boolean taskFinished = true;
    /**
     * Created lazily by executeMonitorTask and used only when no callback is given.
     */
    EventCache buffer;
    /**
     * Set by getInstance and read by isInstanceCreated.
     */
    private static boolean instanceCreated;

    /**
     * Returns one [value, usage] pair per usage entry, where pair 0 carries the largest
     * SampleSeries value and pair i carries values[i-1]. Usages come from deltas against the
     * previous per-CPU samples, or from UsageCalculator when there is no previous sample, either
     * list is empty, or CPU times can't be read. Any exception is logged and the result is null,
     * while lastSampleTime is updated either way.
     */
    final synchronized JSONArray collectCpuUsage() {
        JSONArray cpuInfo = null;

        try {
            SampleSeries series = new SampleSeries(ProcessUtils.getCoreCount());

            // Retrieves new samples.
            ProcessUtils.readSamples(series);

            // Finds the index of the largest value.
            int n = series.values.length;
            // With a core count of zero, reading index 0 throws, and the catch makes the method
            // return null.
            int maxIndex = 0;
            int maxValue = series.values[maxIndex];

            for (int i = 1; i < n; i++) {
                if (series.values[i] > series.values[maxIndex]) {
                    maxIndex = i;
                    maxValue = series.values[maxIndex];
                }
            }

            // Retrieves new process CPU samples and compares them with the previous ones.
            float[] usages = null;
            if (!cpuUnavailable) {
                ArrayList<ProcessCpuSample> processSamples = ProcessUtils.readCpuTimes();
                if (processSamples == null) {
                    cpuUnavailable = true;
                } else {
                    ArrayList<ProcessCpuSample> previousSamples = lastProcessSamples;
                    if (previousSamples != null) {
                        int size = previousSamples.size();
                        int newSize = processSamples.size();
                        // Only the common prefix of the two lists is compared, so if the list
                        // lengths differ the shorter length wins.
                        if (size != 0 && newSize != 0) {
                            if (size >= newSize) {
                                size = newSize;
                            }
                            usages = new float[size];
                            for (int i = 0; i < size; i++) {
                                ProcessCpuSample before = previousSamples.get(i);
                                ProcessCpuSample after = processSamples.get(i);
                                // Usage is the busy share of elapsed time: a total delta of 200
                                // with an idle delta of 50 gives 100 - 50*100/200 = 75; a zero or
                                // negative total delta gives 0 instead of dividing by it.
                                float total = after.totalTime - before.totalTime;
                                if (total > 0.0F) {
                                    usages[i] = 100.0F - (after.idleTime - before.idleTime) * 100.0F / total;
                                } else {
                                    usages[i] = 0.0F;
                                }
                            }
                        } else {
                            Logger2.debug(" no info: [" + size + "][" + newSize + "]");
                        }
                    }
                    // Stored even when no usage could be computed, so the next call has a baseline
                    // to diff against.
                    lastProcessSamples = processSamples;
                }
            }

            if (usages == null) {
                usages = UsageCalculator.calculateUsages(series);
            }

            lastUsages = usages;
            topValue = maxValue;

            // Format results
            cpuInfo = new JSONArray();
            // With the UsageCalculator fallback the length is the core count plus one, so for i >
            // 0 pair i lines up with core i-1 and pair 0 stands for the aggregate.
            for (int i = 0; i < usages.length; i++) {
                JSONArray tuple = new JSONArray();
                if (i == 0) {
                    tuple.put(maxValue);
                } else {
                    tuple.put(series.values[i - 1]);
                }
                tuple.put(usages[i]);
                cpuInfo.put(tuple);
            }
        } catch (Exception e) {
            Logger2.error("", e);
        }

        // Updated on failure too, since it sits outside the try.
        lastSampleTime = System.currentTimeMillis();

        return cpuInfo;
    }

    public final void setProcessNames(JSONArray names) {
        processNames = names;
    }

    /**
     * A warning is logged and the request is dropped while a previous manual task is pending.
     * Otherwise a MonitorTask is queued on a lazily created single-thread executor, and that task
     * applies these flags and names to the shared fields when it runs.
     */
    public final void runMonitorTask(boolean cpu, boolean mem, boolean storage, boolean runtime, JSONArray names, OnMonitorCallback cb) {
        if (!taskFinished) {
            Logger2.warn("Last manual monitor task is not finished, please try again later.");
            return;
        }

        // Cleared here and set again by MonitorTask.run only after executeMonitorTask returns.
        taskFinished = false;

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        MonitorTask task = new MonitorTask(this, cpu, mem, storage, runtime, names, cb);

        executor.execute(task);
    }

    /**
     * running must be true before start(), because the thread's loop exits as soon as it reads
     * false.
     */
    public final void startMonitorThread() {
        if (monitorThread == null) {
            monitorThread = new MonitorThread(this, (byte) 0);
            running = true;
            monitorThread.start();
            Logger2.info("Monitor thread start.");
        } else {
            Logger2.warn("Monitor thread is already running.");
        }
    }

	/**
	 * Clearing running makes the loop exit after its current sleep, and the join is retried after
	 * each interrupt, so the caller may block for up to one full interval. monitorThread is nulled
	 * only after the join, so isMonitorStopped reports false until the thread has ended.
	 */
	public final void stopMonitorThread() {
		if (!running || monitorThread == null) {
			Logger2.info("UsageUpdateService.stopThread: no thread");
			return;
		}

		Logger2.info("UsageUpdateService.stopThread");
		running = false;

		while (true) {
			try {
				monitorThread.join();
				break;
			} catch (InterruptedException ex) {
				Logger2.error("stop thread error!", ex);
			}
		}

		monitorThread = null;
	}

    public final boolean isMonitorStopped() {
        return monitorThread == null;
    }

    private Monitor(){
    }

    /**
     * The byte argument is ignored; this constructor only exists so SingletonHolder can reach the
     * private one.
     */
    Monitor(byte unused) {
        this();
    }
 
    /**
     * Records that the singleton was requested, then returns the instance that SingletonHolder
     * creates when it is first loaded.
     */
    public static Monitor getInstance() {
        instanceCreated = true;
        return SingletonHolder.instance;
    }

    public static boolean isInstanceCreated() {
        return instanceCreated;
    }

    public final MonitorReport getReport() {
        return report;
    }

    public final void setReport(MonitorReport monitorReport) {
        report = monitorReport;
    }

    /**
     * Any non-zero value enables the section, and 0 disables it; the same holds for the three
     * setters below.
     */
    public final void setRuntimeEnabled(int enabled) {
        runtimeEnabled = enabled != 0;
    }

    public final void setMemEnabled(int enabled) {
        memEnabled = enabled != 0;
    }

    public final void setCpuEnabled(int enabled) {
        cpuEnabled = enabled != 0;
    }

    public final void setStorageEnabled(int enabled) {
        storageEnabled = enabled != 0;
    }

    public final void setIntervalSeconds(int seconds) {
        intervalSeconds = seconds;
    }

    /**
     * The report is filled in a fixed order (runtime, storage, system memory, CPU) and sent
     * through onCommonInfo, and then one ProcessData is built for each name. Each disabled section
     * is set to null, so a report reused across runs carries no stale data. Returns at once when
     * processNames is null, and expects report to have been set, as MonitorTask and MonitorThread
     * do. Any exception is logged and ends the run, possibly after some callbacks have already
     * fired.
     */
    static void executeMonitorTask(final Monitor monitor, OnMonitorCallback cb) {
        try {
            List<String> threadInfo;
            if (monitor.processNames == null) {
                return;
            }

            monitor.report.setEndTime(System.currentTimeMillis());
            monitor.report.setElapsed(System.currentTimeMillis() / 1000);

            if (monitor.runtimeEnabled) {
                // get runtime info
                TimedEvent runtimeInfo = new TimedEvent();
                String name = CpuThermal.readThermalType();
                long timestamp = CpuThermal.readCpuTemp() / 1000;

                runtimeInfo.setName(name);
                runtimeInfo.setTimestamp(timestamp);
                // save report
                monitor.report.setRuntimeInfo(runtimeInfo);
            } else {
                monitor.report.setRuntimeInfo(null);
            }

            if (monitor.storageEnabled) {
                // get storage info
                BatchRecord storageInfo = new BatchRecord();

                // Each pair is [total, used] in units of 1024, with used = total - available; a
                // total of 8192 with 2048 available gives [8, 6]. The data pair goes in the events
                // slot and the cache pair in the logs slot.
                long dataTotal = StorageUtils2.getTotalSize("/data");
                long dataAvailable = StorageUtils2.getAvailableSize("/data");
                long cacheTotal = StorageUtils2.getTotalSize("/cache");
                long cacheAvailable = StorageUtils2.getAvailableSize("/cache");

                JSONArray dataSizes = new JSONArray();
                dataSizes.put(dataTotal / 1024);
                dataSizes.put((dataTotal - dataAvailable) / 1024);
                storageInfo.setEvents(dataSizes);

                JSONArray cacheSizes = new JSONArray();
                cacheSizes.put(cacheTotal / 1024);
                cacheSizes.put((cacheTotal - cacheAvailable) / 1024);
                storageInfo.setLogs(cacheSizes);

                // save report
                monitor.report.setStorageInfo(storageInfo);
            } else {
                monitor.report.setStorageInfo(null);
            }

            if (monitor.memEnabled) {
                // get system memory info
                SystemMemInfo memInfo = new SystemMemInfo();

                long memTotal = MemInfoUtils.readMemInfo("MemTotal");
                long memAvailable = MemInfoUtils.readMemInfo("MemAvailable");

                memInfo.setTotalMem(memTotal);
                memInfo.setAvailMem(memAvailable);

                // save report
                monitor.report.setMemInfo(memInfo);
            } else {
                monitor.report.setMemInfo(null);
            }

            // get cpu info
            threadInfo = null;
            if (monitor.cpuEnabled) {
                JSONArray cpuInfo = monitor.collectCpuUsage();

                // dumpAllowed is shared and static, so the first null or empty dumpsys result
                // turns dumping off for every later run, including the per-process memory lookups
                // below.
                if (MonitorConfig.dumpAllowed) {
                    threadInfo = CommandRunner.execute(new Command("cpu_info",
                                    " dumpsys cpuinfo "));

                    if (threadInfo == null || threadInfo.size() == 0) {
                        Logger2.error("This app has no dump permission. Permission is only granted to system apps!");
                        MonitorConfig.dumpAllowed = false;
                    }
                }

                // The dumpsys TOTAL figure replaces pair 0's usage only when the interval exceeds
                // five minutes; at the default 60 seconds the sampled value is kept.
                if (threadInfo != null && monitor.intervalSeconds * 1000L > 5 * 60 * 1000) {
                    if (threadInfo.size() > 0 && cpuInfo != null && cpuInfo.length() > 0) {
                        JSONArray tmp = cpuInfo.optJSONArray(0);
                        // Overwrites index 1 of pair 0, which is the usage written by
                        // collectCpuUsage.
                        tmp.put(1, ProcessUtils.parseCpuUsage(threadInfo, "TOTAL:"));
                    }
                }

                // save report
                CpuInfo cpuReport = new CpuInfo(cpuInfo);
                // cpuInfo may be null if collection failed; CpuInfo then serializes it as an empty
                // array.
                monitor.report.setCpuInfo(cpuReport);
            } else {
                monitor.report.setCpuInfo(null);
            }

            if (cb != null) {
                // report COMMON INFO
                cb.onCommonInfo(monitor.report.toJsonArray());
            }

            // report process info
            for (int i = 0; i < monitor.processNames.length(); i++) {
                // optString yields an empty string for a missing or null entry, so each index
                // still produces a record.
                String procName = monitor.processNames.optString(i);
                ProcessData procReport = new ProcessData();
                procReport.setProcessName(procName);

                // get memory info
                if (monitor.memEnabled) {
                    ProcessMemData memData = new ProcessMemData();

                    List procMemInfo = null;
                    if (MonitorConfig.dumpAllowed) {
                        // When dumping is disallowed, procMemInfo stays null and each of the four
                        // parses below receives null.
                        procMemInfo = CommandRunner.execute(new Command("mem_info",
                                " dumpsys meminfo --local " + " " + procName));
                    }

                    memData.setTotalPss(MemInfoUtils.parseMemInfo(procMemInfo, "TOTAL:"));
                    memData.setJavaHeap(MemInfoUtils.parseMemInfo(procMemInfo,
                            "Java Heap:"));
                    memData.setNativeHeap(MemInfoUtils.parseMemInfo(procMemInfo,
                            "Native Heap:"));
                    memData.setDalvikHeap(MemInfoUtils.parseMemInfo(procMemInfo,
                            "Dalvik Heap"));

                    // save report
                    procReport.setMemData(memData);
                }

                // get cpu info
                if (monitor.cpuEnabled) {
                    ProcessCpuData cpuData = new ProcessCpuData();

                    // threadInfo is this run's cpuinfo dump, or null when dumping was disallowed
                    // or returned nothing.
                    float u = ProcessUtils.parseCpuUsage(threadInfo, procName);
                    // topValue was refreshed by the collectCpuUsage call above in this same run.
                    cpuData.setPid(monitor.topValue);
                    cpuData.setCpuUsage(u);

                    // save report
                    procReport.setCpuData(cpuData);
                }

                if (cb != null) {
                    // report PROCESS INFO
                    cb.onProcInfo(procReport.toJsonArray());
                } else {
                    // Created on first use; before each add its capacity is set to the number of
                    // process names, so with three names setCapacity(3) is called.
                    if (monitor.buffer == null) {
                        monitor.buffer = new EventCache<JSONArray>(1, 8);
                    }
                    if (monitor.processNames != null) {
                        int size = monitor.processNames.length();
                        if (size > 0) {
                            monitor.buffer.setCapacity(size);
                        }
                    }
                    monitor.buffer.add(procReport.toJsonArray());
                }
            }

        } catch (Exception e) {
            Logger2.error("excuteMonitorTask error!", e);
        }
    }
}
