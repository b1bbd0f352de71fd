/*
 * Holds one monitoring run's summary and serializes it as a positional JSON array: end time,
 * elapsed, then the runtime, storage, system memory and CPU sections. A missing section is written
 * as an empty array, so every section keeps its index for the reader. Monitor sets the sections
 * and times before calling toJsonArray.
 */
package com.baidu.crabsdk.metrics;

import org.json.JSONArray;

import com.baidu.crabsdk.core.model.Record;

public final class MonitorReport implements Record{
    private long endTime;
    private long startTime;
    private long elapsed;
    private TimedEvent runtimeInfo;
    private BatchRecord storageInfo;
    private SystemMemInfo memInfo;
    private CpuInfo cpuInfo;

    /**
     * startTime is only read by setElapsed.
     */
    public MonitorReport(long startTime) {
        this.startTime = startTime;
    }

    public final void setCpuInfo(CpuInfo cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public final void setMemInfo(SystemMemInfo memInfo) {
        this.memInfo = memInfo;
    }

    public final void setStorageInfo(BatchRecord storageInfo) {
        this.storageInfo = storageInfo;
    }

    public final void setRuntimeInfo(TimedEvent runtimeInfo) {
        this.runtimeInfo = runtimeInfo;
    }

    @Override
    public final JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();

        jsonArray.put(endTime);
        jsonArray.put(elapsed);

        if (runtimeInfo != null) {
            jsonArray.put(runtimeInfo.toJsonArray());
        } else {
            jsonArray.put(new JSONArray());
        }

        if (storageInfo != null) {
            jsonArray.put(storageInfo.toJsonArray());
        } else {
            jsonArray.put(new JSONArray());
        }

        if (memInfo != null) {
            jsonArray.put(memInfo.toJsonArray());
        } else {
            jsonArray.put(new JSONArray());
        }

        if (cpuInfo != null) {
            jsonArray.put(cpuInfo.toJsonArray());
        } else {
            jsonArray.put(new JSONArray());
        }

        return jsonArray;
    }

    /**
     * Stores the difference from startTime, so the argument must be in the same unit as startTime:
     * a start of 100 and a current value of 160 give 60.
     */
    public final void setElapsed(long currentTime) {
        elapsed = currentTime - startTime;
    }

    public final void setEndTime(long end) {
        endTime = end;
    }

    @Override
    public final int getType() {
        return 8;
    }

    @Override
    public final int getStatus() {
        return 0;
    }
}
