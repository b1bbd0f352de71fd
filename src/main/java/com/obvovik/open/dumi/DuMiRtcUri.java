package com.obvovik.open.dumi;

import com.obvovik.open.RtcUri;

public class DuMiRtcUri {

    public static RtcUri getUriForDevice(long wishId) {
        // The URI text is the id, "@" and the enum name. For example, 42 gives "42@HARD".
        RtcUri rtcUri = new RtcUri(wishId + "@" + DuMiRtcExtend.DeviceType.HARD);
        return rtcUri;
    }

    public static RtcUri getUriForProfile(long wishId) {
        // Same form with SOFT. For example, 42 gives "42@SOFT".
        RtcUri rtcUri = new RtcUri(wishId + "@" + DuMiRtcExtend.DeviceType.SOFT);
        return rtcUri;
    }
}
