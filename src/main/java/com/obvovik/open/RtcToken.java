/*
 * Connection credentials: the app id, the local user's uri and the token value, which RtcContext
 * copies into RtcGlobalConfig on start and on relogin.
 */
package com.obvovik.open;

import com.obvovik.UriHelper;

/**
 * 连接token
 */
public class RtcToken {

    /**
     * sdk连接认证token
     */
    public String value;

    /**
     * 应用id
     */
    public final String appId;

    /**
     * local user's uri
     */
    public final RtcUri uri;


    public RtcToken(String appId, String uri, String value) {
        this.appId = appId;  // 赋予id
        // The string form is parsed through UriHelper; the other constructor takes an already
        // built RtcUri as is.
        this.uri = UriHelper.parse(uri);
        this.value = value;
    }

    public RtcToken(String appId, RtcUri uri, String value) {
        this.appId = appId;  // 赋予id
        this.uri = uri;
        this.value = value;
    }

    @Override
    public String toString() {
        return "RtcToken{" +
                "value='" + value + '\'' +
                ", appId='" + appId + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }
}
