/*
 * Call extension that stores user data, an optional device serial and a UI-thread callback flag,
 * and rejects a HARD device type given a null or empty serial by throwing RuntimeException.
 */
package com.obvovik.open.dumi;

import android.text.TextUtils;

import com.obvovik.open.RtcExtend;

public class DuMiRtcExtend extends RtcExtend {

    public enum DeviceType {
        UNKNOWN,
        SOFT,
        HARD,
        BROWSER,
        TEL,
        NEMONO,
        CONFERENCE,
        CONFNO,
        DESK,
        H323,
        GROUP,
        BRUCE,
        TVBOX,
        THIRD
    }

    public final String deviceSn;

    /**
     * Defaults to true and is only stored here.
     */
    public boolean listenerCallbackAtUIThread = true;

    public DuMiRtcExtend(String userData, DeviceType deviceType) {
        this(userData, deviceType, null);
    }

    public DuMiRtcExtend(String userData, DeviceType deviceType, String deviceSn) {
        super(userData);
        // Other device types, including null, may leave deviceSn null or empty.
        if(DeviceType.HARD.equals(deviceType) && TextUtils.isEmpty(deviceSn)){
            throw new RuntimeException("deviceSn cannot be empty");
        }
        this.deviceSn = deviceSn;
    }
}
