/*
 * SIP URI. getUri renders it as appId:uid@SIP, and the constructors throw IllegalArgumentException
 * when the string they check contains @.
 */
package com.obvovik.open.uri;

import com.obvovik.open.RtcUri;

public final class RtcSipUri extends RtcUri {
    private final static String DOMAIN = "SIP";

    @Override
    public String getUri() {
        // For example, appId "a" and uid "2001" give "a:2001@SIP".
        return getAppId() + ":" + uid + "@" + DOMAIN;
    }

    public RtcSipUri(String uid) {
        super(uid);
        if (uid.contains("@")) {
            throw new IllegalArgumentException("uid is not allowed to contain @ sign");
        }
    }

    public RtcSipUri(String appId, String uid) {
        super(uid, appId);
        if (appId.contains("@")) {
            throw new IllegalArgumentException("uid is not allowed to contain @ sign");
        }
    }

}
