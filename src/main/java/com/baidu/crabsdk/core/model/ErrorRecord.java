/*
 * Holds one failure event with timing, response, cause and message, keyed by a random UUID, and
 * serializes it as a positional JSON array with type code 2. Callers fill it through setters;
 * status starts at 0 and markFailed moves it to 1.
 */
package com.baidu.crabsdk.core.model;

import java.util.UUID;

import org.json.JSONArray;

public final class ErrorRecord
        implements Record {
    private String cause;
    /**
     * duration is set on its own; nothing here derives it from startTime and endTime.
     */
    private long duration;
    private long endTime;
    private String errorMessage;
    private int failTimes;
    private String response;
    private long startTime;
    private int status;
    private String uuid;

    public ErrorRecord() {
        this.status = 0;

        this.uuid = UUID.randomUUID().toString();
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final void setResponse(String response) {
        this.response = response;
    }

    public final void setCause(String cause) {
        this.cause = cause;
    }

    @Override
    public final JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        array.put(this.uuid);
        array.put(this.startTime);
        array.put(this.endTime);
        array.put(this.response);
        array.put(this.status);
        array.put(this.duration);
        array.put(this.failTimes);
        array.put(this.cause);
        array.put(this.errorMessage);
        return array;
    }

    /**
     * One-way: no method in this class sets status back to 0.
     */
    public final void markFailed() {
        this.status = 1;
    }

    @Override
    public final int getStatus() {
        return this.status;
    }

    @Override
    public final int getType() {
        return 2;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setFailTimes(int failTimes) {
        this.failTimes = failTimes;
    }
}
