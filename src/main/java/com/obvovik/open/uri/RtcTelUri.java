/*
 * Telephone URI. getUri renders it as appId:uid@TEL unless the uid already ends in TEL, and the
 * constructors throw IllegalArgumentException when the string they check contains @.
 */
package com.obvovik.open.uri;

import com.obvovik.open.RtcUri;

public final class RtcTelUri extends RtcUri {
    private final static String DOMAIN = "TEL";

    @Override
    public String getUri() {
        // A uid such as "5551TEL" gives "a:5551TEL", while "5551" gives "a:5551@TEL".
        if (uid.endsWith(DOMAIN)) {
            return getAppId() + ":" + uid;
        } else {
            return getAppId() + ":" + uid + "@" + DOMAIN;
        }
    }

    public RtcTelUri(String uid) {
        super(uid);
        if (uid.contains("@")) {
            throw new IllegalArgumentException("uid is not allowed to contain @ sign");
        }
    }

    public RtcTelUri(String appId, String uid) {
        super(uid, appId);
        if (appId.contains("@")) {
            throw new IllegalArgumentException("uid is not allowed to contain @ sign");
        }
    }

}
