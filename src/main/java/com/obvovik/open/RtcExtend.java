/*
 * Extra startup parameters passed alongside the token; the constructor validates the app name and
 * keeps only its matching part in mModel.
 */
package com.obvovik.open;

import android.text.TextUtils;

import java.util.regex.Matcher;

/**
 * SDK启动设置的附加参数。
 */
public class RtcExtend {
	
	/**
	 * 自定义扩展信息
	 */
	public String          mediaCustomKey;

    /**
     * 创建SDK启动参数。
     *
     * @param appName 必填，App的应用名，最长32个字符。如 App 1.0.0.01
     */
    public RtcExtend(String appName) {
        if (TextUtils.isEmpty(appName)) {
            throw new IllegalArgumentException("appName is null");
        }

		appName = RtcInputLimit.inputBaseProcess(appName);
        Matcher matcher = RtcInputLimit.APP_NAME.matcher(appName);
        if (!matcher.find()) {
            throw new IllegalArgumentException("appName does not meet the rules,see RtcInputLimit.APP_NAME description.");
        }

        this.mModel = matcher.group(0);
    }

    /**
     * 显示的用户名称。
     */
    public String displayName;

    /**
     * 电话号码。
     */
    public String callerNumber;

    /**
     * 录制时单个文件大小。
     */
    public int singleRecordingFileSize;

    /**
     * 符合 {@link RtcInputLimit#APP_NAME} 规则的应用名。
     */
    public final String mModel;

    /**
     * 摄像头方向。
     */
    public Integer rotation;
}
