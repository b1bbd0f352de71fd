/*
 * Holds the outcome of one TCP connect attempt (host, port, ip, status, timing, error text) under
 * a random UUID and serializes it as a positional JSON array with type code 3.
 * MonitoredSocket.report creates and fills it, then hands it to ReflectUtil.saveRecord.
 */
package com.baidu.crabsdk.core.model;

import java.util.UUID;

import org.json.JSONArray;

public final class SocketRecord
        implements Record {
    private long duration;
    private long endTime;
    private String errorMessage;
    private String host;
    private String ip;
    private int port;
    private long startTime;
    private int status;
    private String uuid;

    public SocketRecord() {
        // Strings default to empty rather than null, so an unset host, ip or message serializes as
        // "".
        this.host = "";
        this.ip = "";
        this.errorMessage = "";
        this.uuid = UUID.randomUUID().toString();
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public final JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        array.put(this.uuid);
        array.put(this.startTime);
        array.put(this.endTime);
        array.put(this.host);
        array.put(this.port);
        array.put(this.ip);
        array.put(this.status);
        array.put(this.duration);
        array.put(this.errorMessage);
        return array;
    }

    @Override
    public final int getStatus() {
        return this.status;
    }

    @Override
    public final int getType() {
        return 3;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * MonitoredSocket passes 1 for success and -1 for failure.
     */
    public final void setStatus(int status) {
        this.status = status;
    }
}
