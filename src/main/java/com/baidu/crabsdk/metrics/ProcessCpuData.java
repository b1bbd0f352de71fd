/*
 * Holds one process's CPU figures and serializes them as [pid, cpuUsage]. The float is widened to
 * double for JSONArray.put, which throws JSONException on NaN or infinity; that error is logged
 * and the array keeps only pid.
 */
package com.baidu.crabsdk.metrics;

import org.json.JSONArray;
import org.json.JSONException;

import com.baidu.crabsdk.core.model.Record;
import com.baidu.crabsdk.util.Logger2;

public final class ProcessCpuData implements Record{
    private long pid;
    private float cpuUsage;

    public ProcessCpuData() {

    }

    public final void setPid(long id) {
        pid = id;
    }

    public final void setCpuUsage(float usage) {
        cpuUsage = usage;
    }

    @Override
    public final JSONArray toJsonArray() {

        JSONArray jsonArray=new JSONArray();

        jsonArray.put(pid);

        try {
            jsonArray.put(cpuUsage);
        } catch (JSONException e) {
            Logger2.error("ProcCpuData error!", e);
        }

        return jsonArray;
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final int getStatus() {
        return 0;
    }
}
