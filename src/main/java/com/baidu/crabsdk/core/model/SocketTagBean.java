/*
 * Value object bundling a socket start time, error type, failure response and network type. It has
 * getters only, so its values are fixed at construction. The no-argument form yields time 0, empty
 * strings and net type "NONE".
 */
package com.baidu.crabsdk.core.model;

public final class SocketTagBean {
    private String failResponse;
    private String netType;
    private long startTime;
    private String socketErrorType;

    public SocketTagBean() {
        this.startTime = 0L;

        this.socketErrorType = "";

        this.failResponse = "";

        this.netType = "NONE";
    }

    /**
     * The defaults are assigned and then replaced by the arguments, so a null argument ends up as
     * null, not as the default.
     */
    public SocketTagBean(long new_start_time, String new_socketErrorType, String new_failResponse, String new_netType) {
        this.startTime = 0L;

        this.socketErrorType = "";

        this.failResponse = "";

        this.netType = "NONE";
        this.startTime = new_start_time;
        this.socketErrorType = new_socketErrorType;
        this.failResponse = new_failResponse;
        this.netType = new_netType;
    }

    public final String getSocketErrorType() {
        return this.socketErrorType;
    }

    public final String getFailResponse() {
        return this.failResponse;
    }

    public final String getNetType() {
        return this.netType;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    @Override
    public final String toString() {
        return "SocketTagBean{startTime=" + this.startTime + ", socketErrorType='" + this.socketErrorType + '\'' + ", failResponse='" + this.failResponse + '\'' + ", netType='" + this.netType + '\'' + '}';
    }
}
