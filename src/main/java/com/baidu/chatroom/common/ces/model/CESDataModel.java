/*
 * Describes one entry in the payload's data list: the event content plus location, network state,
 * timing and type values. CESStatUtil sets content, netType, timestamp and type; la, lo, city and
 * logType go out with their defaults of 0.0, empty string and 0.
 */
package com.baidu.chatroom.common.ces.model;

import com.google.gson.annotations.SerializedName;

public class CESDataModel {

    /**
     * The only field with a null default. Gson leaves out null fields unless configured otherwise,
     * so an entry without content loses the key entirely.
     */
    @SerializedName("content")
    private CESContentModel content = null;
    /**
     * Boxed Doubles, so setLa(null) or setLo(null) drops the key under Gson's default null
     * handling instead of sending 0.0.
     */
    @SerializedName("la")
    private Double la = 0.d;
    @SerializedName("lo")
    private Double lo = 0.d;
    @SerializedName("city")
    private String city = "";
    /**
     * Filled with whatever NetWorkUtil.netState returns for the application context.
     */
    @SerializedName("net_type")
    private String netType = "";
    /**
     * Epoch milliseconds, the same reading CESStatUtil puts in every metadata time.
     */
    @SerializedName("timestamp")
    private long timestamp = 0L;
    @SerializedName("log_type")
    private Integer logType = 0;
    /**
     * Carries the record type passed to statEvent, for example 5231 from statChatRoomEvent.
     */
    @SerializedName("type")
    private Integer type = 0;

    public CESDataModel() {
    }

    public CESContentModel getContent() {
        return content;
    }

    public void setContent(CESContentModel content) {
        this.content = content;
    }

    public Double getLa() {
        return la;
    }

    public void setLa(Double la) {
        this.la = la;
    }

    public Double getLo() {
        return lo;
    }

    public void setLo(Double lo) {
        this.lo = lo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getLogType() {
        return logType;
    }

    public void setLogType(Integer logType) {
        this.logType = logType;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Prints content through its own toString, giving one nested, readable line for logs.
     */
    @Override
    public String toString() {
        return "CESDataModel{" +
                "content=" + content +
                ", la=" + la +
                ", lo=" + lo +
                ", city='" + city + '\'' +
                ", netType='" + netType + '\'' +
                ", timestamp=" + timestamp +
                ", logType=" + logType +
                ", type=" + type +
                '}';
    }
}
