package com.baidu.crabsdk;

import android.content.Context;

/**
 * What CrabSDK was told: the app, who is using it and the upload rules. A limit below 0 means no
 * limit.
 */
public final class SdkConfig {
    private static final String VERSION = "1.0.0";
    private static final SdkConfig INSTANCE = new SdkConfig();

    private Context context;
    private String appId = "";
    private String channel = "";
    private String uid = "";
    private String userName = "";
    private boolean debugMode;
    private boolean collectScreenshot;
    private boolean sendPrivacyInformation;
    private boolean uploadOnlyWifi;
    private int sameCrashLimit = -1;
    private int crashLimit = -1;
    private int anrLimit = -1;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return VERSION;
    }

    void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUid() {
        return uid;
    }

    void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isCollectScreenshot() {
        return collectScreenshot;
    }

    void setCollectScreenshot(boolean collectScreenshot) {
        this.collectScreenshot = collectScreenshot;
    }

    public boolean isSendPrivacyInformation() {
        return sendPrivacyInformation;
    }

    void setSendPrivacyInformation(boolean send) {
        this.sendPrivacyInformation = send;
    }

    public boolean isUploadOnlyWifi() {
        return uploadOnlyWifi;
    }

    void setUploadOnlyWifi(boolean onlyWifi) {
        this.uploadOnlyWifi = onlyWifi;
    }

    public int getSameCrashLimit() {
        return sameCrashLimit;
    }

    void setSameCrashLimit(int limit) {
        this.sameCrashLimit = limit;
    }

    public int getCrashLimit() {
        return crashLimit;
    }

    void setCrashLimit(int limit) {
        this.crashLimit = limit;
    }

    public int getAnrLimit() {
        return anrLimit;
    }

    void setAnrLimit(int limit) {
        this.anrLimit = limit;
    }
}
