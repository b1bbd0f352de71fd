/*
 * Per-process record built once per process name on each collection. A random UUID and the
 * creation time identify the record, and toJsonArray emits [uuid, timestamp, name, memory, cpu].
 * An absent section is written as an empty array so later entries keep their index.
 */
package com.baidu.crabsdk.metrics;

import java.util.UUID;

import org.json.JSONArray;

import com.baidu.crabsdk.core.model.Record;

public final class ProcessData implements Record {
    private String uuid;
    private long timestamp;
    private String processName;
    private ProcessMemData memData;
    private ProcessCpuData cpuData;

    /**
     * Both are fixed at construction, so serializing the same object twice gives the same identity
     * and time.
     */
    public ProcessData() {
        uuid = UUID.randomUUID().toString();
        timestamp = System.currentTimeMillis();
    }

    public final void setProcessName(String name) {
        processName = name;
    }

    public final void setCpuData(ProcessCpuData cpuReport) {
        cpuData = cpuReport;
    }

    public final void setMemData(ProcessMemData memReport) {
        memData = memReport;
    }

    @Override
    public final JSONArray toJsonArray() {

        JSONArray jsonArray=new JSONArray();

        jsonArray.put(uuid);
        jsonArray.put(timestamp);
        jsonArray.put(processName);

        if (memData != null) {
            jsonArray.put(memData.toJsonArray());
        } else {
            jsonArray.put(new JSONArray());
        }

        if (cpuData != null) {
            jsonArray.put(cpuData.toJsonArray());
        } else {
            jsonArray.put(new JSONArray());
        }

        return jsonArray;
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
