/*
 * Builds RtcUri strings of the form id@TYPE, using HARD for devices and SOFT for profiles; for
 * example, 42 gives 42@HARD.
 */
package com.obvovik.open.dumi;

import com.obvovik.open.RtcUri;

public class DuMiRtcUri {

    public static RtcUri getUriForDevice(long wishId) {
        return new RtcUri(wishId + "@" + DuMiRtcExtend.DeviceType.HARD);
    }

    public static RtcUri getUriForProfile(long wishId) {
        return new RtcUri(wishId + "@" + DuMiRtcExtend.DeviceType.SOFT);
    }
}
