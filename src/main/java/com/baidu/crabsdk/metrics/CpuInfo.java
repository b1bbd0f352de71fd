/*
 * Wraps a CPU usage JSON array as a Record; a null array is replaced by a new empty array on each
 * toJsonArray call, so serialization does not return null.
 */
package com.baidu.crabsdk.metrics;

import org.json.JSONArray;

import com.baidu.crabsdk.core.model.Record;

public final class CpuInfo implements Record {
    private JSONArray array;

    public CpuInfo(JSONArray as) {
        array = as;
    }

    @Override
    public final JSONArray toJsonArray() {
        if (array != null) {
            return array;
        }

        return new JSONArray();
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
