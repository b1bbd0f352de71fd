/*
 * A Record of type 6 with status 0 that packs optional event and log arrays into one two-element
 * JSON array, putting an empty array in place of any unset part; for example, setting only logs
 * gives [[], logs].
 */
package com.baidu.crabsdk.metrics;

import com.baidu.crabsdk.core.model.Record;

import org.json.JSONArray;

public final class BatchRecord implements Record {
    private JSONArray events;
    private JSONArray logs;

    public BatchRecord() {
    }

    /**
     * 返回[events, logs] 其中events logs没有时为空数组
     */
    @Override
    public final JSONArray toJsonArray() {
        JSONArray result = new JSONArray();
        result.put(null == events ? new JSONArray() : events);
        result.put(null == logs ? new JSONArray() : logs);
        return result;
    }

    @Override
    public final int getStatus() {
        return 0;
    }

    @Override
    public final int getType() {
        return 6;
    }

    public final void setEvents(JSONArray events) {
        this.events = events;
    }

    public final void setLogs(JSONArray logs) {
        this.logs = logs;
    }
}
