/*
 * Device-wide memory figures serialized as [total, available]; Monitor fills them from the
 * MemTotal and MemAvailable entries read by MemInfoUtils. A field that was never set serializes as
 * 0.
 */
package com.baidu.crabsdk.metrics;

import org.json.JSONArray;

import com.baidu.crabsdk.core.model.Record;

public final class SystemMemInfo implements Record {
    private long totalMem;
    private long availMem;

    @Override
    public final JSONArray toJsonArray() {
        JSONArray jsonArray=new JSONArray();
        jsonArray.put(totalMem);
        jsonArray.put(availMem);
        return jsonArray;
    }

    public final void setTotalMem(long total) {
        totalMem = total;
    }

    public final void setAvailMem(long avail) {
        availMem = avail;
    }

    @Override
    public final int getType() {
        return 5;
    }

    @Override
    public final int getStatus() {
        return 0;
    }
}
