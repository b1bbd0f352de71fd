/*
 * Takes a snapshot of device, app and SDK identity when constructed and serializes it as a
 * positional JSON array for the Record pipeline. Every value is read once in the constructor from
 * SdkConfig, the device, app and process helpers, and android.os.Build. A later change on the
 * device is therefore not reflected in an existing instance.
 */
package com.baidu.crabsdk.core.model;

import android.os.Build;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.crabsdk.SdkConfig;
import com.baidu.crabsdk.util.AppUtil;
import com.baidu.crabsdk.util.DeviceUtil;
import com.baidu.crabsdk.util.ProcessUtil;

import org.json.JSONArray;

public final class DeviceInfo
        implements Record {
    private int apiLevel;
    private String appId;
    private String appName;
    private String brand;
    private String channel;
    private String deviceId;
    private int deviceType;
    private String macAddress;
    private String model;
    private String ndkVersion;
    private int osType;
    private String osVersion;
    private String processName;
    private String resolution;
    private String sdkVersion;

    public DeviceInfo() {
        this.appId = SdkConfig.getInstance().getAppId();

        this.deviceId = DeviceUtil.getDeviceId();

        this.deviceType = DeviceUtil.getDeviceType();

        this.channel = SdkConfig.getInstance().getChannel();

        this.resolution = DeviceUtil.getResolution();

        this.macAddress = DeviceUtil.getMacAddress();

        this.brand = Build.BRAND;

        this.model = Build.MODEL;

        this.osType = 1;

        this.osVersion = Build.VERSION.RELEASE;

        this.apiLevel = Build.VERSION.SDK_INT;

        this.appName = AppUtil.getAppName();

        this.processName = ProcessUtil.getProcessName();

        SdkConfig.getInstance();
        this.sdkVersion = SdkConfig.getVersion();

        this.ndkVersion = CrabSDK.NDK_VERSION;
    }

    @Override
    public final JSONArray toJsonArray() {
        JSONArray jsonarray = new JSONArray();
        jsonarray.put(this.appId);
        jsonarray.put(this.deviceId);
        jsonarray.put(this.deviceType);
        jsonarray.put(this.channel);
        jsonarray.put(this.resolution);
        jsonarray.put(this.macAddress);
        jsonarray.put(this.brand);
        jsonarray.put(this.model);
        jsonarray.put(this.osType);
        jsonarray.put(this.osVersion);
        jsonarray.put(this.apiLevel);
        jsonarray.put(this.appName);
        jsonarray.put(this.sdkVersion);
        jsonarray.put(this.ndkVersion);
        return jsonarray;
    }

    @Override
    public final int getStatus() {
        return 0;
    }

    @Override
    public final int getType() {
        return 0;
    }
}
