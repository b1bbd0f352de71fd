/*
 * Conference-room URI. getUri joins the app ID and uid as appId:uid@CONFNO, and the constructors
 * throw IllegalArgumentException when the string they check contains @.
 */
package com.obvovik.open.uri;

import com.obvovik.open.RtcUri;

public final class RtcConferenceUri extends RtcUri {
    private final static String DOMAIN = "CONFNO";

    @Override
    public String getUri() {
        // For example, appId "a" and uid "1001" give "a:1001@CONFNO".
        return getAppId() + ":" + uid + "@" + DOMAIN;
    }

    public RtcConferenceUri(String uid) {
        super(uid);
        if (uid.contains("@")) {
            throw new IllegalArgumentException("uid is not allowed to contain @ sign");
        }
    }

    public RtcConferenceUri(String appId, String uid) {
        super(uid, appId);
        if (appId.contains("@")) {
            throw new IllegalArgumentException("uid is not allowed to contain @ sign");
        }
    }
}
