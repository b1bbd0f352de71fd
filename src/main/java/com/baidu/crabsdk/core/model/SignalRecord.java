/*
 * Describes one signal or latency measurement (ip, samples, delay, retry count, status code,
 * traffic bytes, signal strength, label) under a random UUID. It serializes as a positional JSON
 * array with type code 9. Its static fields hold process-wide values shared with other classes:
 * MonitoredSocket writes vseIp and vseDuration after a successful connect to one specific host.
 */
package com.baidu.crabsdk.core.model;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public final class SignalRecord
        implements Record {
    public static int maxRetry = 3;
    public static double vseRatio;
    private String ip;
    private String label;
    private long latency;
    private long rxBytes;
    private int signalStrength;
    private long txBytes;
    private String uuid;
    /**
     * Keeps this initial value until MonitoredSocket.report records an address; it becomes "" when
     * that connect came through the host-name overload, which has no ip.
     */
    public static String vseIp = "0.0.0.0";
    public static long vseDuration;
    public static int totalRetry;
    private long startTime;
    private long endTime;
    private JSONArray samples;
    private double delay;
    /**
     * Filled by setRetryCount, not by a setter of its own name.
     */
    private int count;
    private int statusCode;

    public SignalRecord() {
        this.uuid = UUID.randomUUID().toString();
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setDelay(double delay) {
        this.delay = delay;
    }

    @Override
    public final JSONArray toJsonArray()
            throws JSONException {
        JSONArray array = new JSONArray();
        array.put(this.uuid);
        array.put(this.startTime);
        array.put(this.endTime);
        array.put(this.ip);
        array.put(this.samples);
        array.put(this.delay);
        array.put(this.count);
        array.put(this.statusCode);
        array.put(this.latency);
        array.put(this.rxBytes);
        array.put(this.txBytes);
        array.put(this.signalStrength);
        array.put(this.label);
        return array;
    }

    public final void setSamples(JSONArray samples) {
        this.samples = samples;
    }

    @Override
    public final int getStatus() {
        // Status is the constant 0 whatever statusCode holds; statusCode appears only inside the
        // array.
        return 0;
    }

    @Override
    public final int getType() {
        return 9;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final void setLatency(long latency) {
        this.latency = latency;
    }

    public final void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public final void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setRetryCount(int count) {
        this.count = count;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }
}
