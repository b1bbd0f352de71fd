/*
 * Forms the top level of the analytics JSON: a list of entries, a metadata block, and device,
 * client and version fields. The annotations give the wire names, and the field defaults fill
 * every key CESStatUtil leaves unset. Those are from, location_system, sdk_version,
 * operation_system, ces_version, abtest and real, plus any others its callers skip.
 */
package com.baidu.chatroom.common.ces.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CESStatModel {

    /**
     * Starts as an empty list, so a model with no entries serializes to an empty array, not null;
     * CESStatUtil replaces it with a one-entry list.
     */
    @SerializedName("data")
    private List<CESDataModel> data = new ArrayList<>();
    /**
     * Null until set; CESStatUtil always sets it, while an unset value is left out of Gson's
     * output.
     */
    @SerializedName("metadata")
    private CESMetaDataModel metaData = null;
    /**
     * A fixed source tag, distinct from the content's business_from value, which CESStatUtil makes
     * configurable.
     */
    @SerializedName("from")
    private String from = "chatroom";
    /**
     * CESStatUtil fills this from DeviceInfoUtil's stored device_client_id value.
     */
    @SerializedName("client_id")
    private String clientId = "";
    /**
     * Names the coordinate system for the la and lo values in each entry.
     */
    @SerializedName("location_system")
    private String locationSystem = "wgs84";
    /**
     * CESStatUtil fills this from DeviceInfoUtil.getSerialNumber.
     */
    @SerializedName("device_id")
    private String deviceId = "";
    /**
     * Nothing in CESStatUtil sets this, so the payload always sends an empty string for it.
     */
    @SerializedName("sdk_version")
    private String sdkVersion = "";
    /**
     * Fixed to "Android" because no caller changes it; only the version field beside it varies by
     * device.
     */
    @SerializedName("operation_system")
    private String operationSystem = "Android";
    @SerializedName("operation_system_version")
    private String operationSystemVersion = "";
    @SerializedName("device_brand")
    private String deviceBrand = "";
    @SerializedName("device_model")
    private String deviceModel = "";
    /**
     * The payload schema version, sent as a string; CESStatUtil leaves it unchanged.
     */
    @SerializedName("ces_version")
    private String cesVersion = "1.0.0";
    @SerializedName("abtest")
    private Integer abtest = 0;
    /**
     * Integer flags rather than booleans, because the wire format expects 0 or 1 numbers.
     */
    @SerializedName("debug")
    private Integer debug = 0;
    @SerializedName("real")
    private Integer real = 1;
    /**
     * CESStatUtil fills this from VersionUtil.getVersionName on the application context.
     */
    @SerializedName("app_version")
    private String appVersion = "";

    public CESStatModel() {
    }

    public List<CESDataModel> getData() {
        return data;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this model.
     */
    public void setData(List<CESDataModel> data) {
        this.data = data;
    }

    public CESMetaDataModel getMetaData() {
        return metaData;
    }

    public void setMetaData(CESMetaDataModel metaData) {
        this.metaData = metaData;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getLocationSystem() {
        return locationSystem;
    }

    public void setLocationSystem(String locationSystem) {
        this.locationSystem = locationSystem;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getOperationSystem() {
        return operationSystem;
    }

    public void setOperationSystem(String operationSystem) {
        this.operationSystem = operationSystem;
    }

    public String getOperationSystemVersion() {
        return operationSystemVersion;
    }

    public void setOperationSystemVersion(String operationSystemVersion) {
        this.operationSystemVersion = operationSystemVersion;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getCesVersion() {
        return cesVersion;
    }

    public void setCesVersion(String cesVersion) {
        this.cesVersion = cesVersion;
    }

    public Integer getAbtest() {
        return abtest;
    }

    public void setAbtest(Integer abtest) {
        this.abtest = abtest;
    }

    public Integer getDebug() {
        return debug;
    }

    public void setDebug(Integer debug) {
        this.debug = debug;
    }

    public Integer getReal() {
        return real;
    }

    public void setReal(Integer real) {
        this.real = real;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Lists every field except metaData, which appears only in the Gson output.
     */
    @Override
    public String toString() {
        return "CESStatModel{" +
                "data=" + data +
                ", from='" + from + '\'' +
                ", clientId='" + clientId + '\'' +
                ", locationSystem='" + locationSystem + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", operationSystem='" + operationSystem + '\'' +
                ", operationSystemVersion='" + operationSystemVersion + '\'' +
                ", deviceBrand='" + deviceBrand + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", cesVersion='" + cesVersion + '\'' +
                ", abtest=" + abtest +
                ", debug=" + debug +
                ", real=" + real +
                ", appVersion='" + appVersion + '\'' +
                '}';
    }
}
