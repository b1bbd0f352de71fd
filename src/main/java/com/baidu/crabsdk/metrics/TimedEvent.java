/*
 * A Record of type 7 with status 0, serialised as a two-element JSON array of name then timestamp,
 * for example ["start", 1000]; an unset name stays null and an unset timestamp stays 0.
 */
package com.baidu.crabsdk.metrics;

import com.baidu.crabsdk.core.model.Record;

import org.json.JSONArray;

public final class TimedEvent implements Record {

    private long timestamp;

    private String name;

    @Override
    public final JSONArray toJsonArray() {

        JSONArray result = new JSONArray();
        result.put(name);
        result.put(timestamp);
        return result;
    }

    @Override
    public final int getStatus() {
        return 0;
    }

    @Override
    public final int getType() {
        return 7;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
