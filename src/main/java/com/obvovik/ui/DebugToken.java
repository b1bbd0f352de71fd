package com.obvovik.ui;

import com.obvovik.open.RtcToken;

/**
 * A token that also picks the server environment and the most remote videos to receive.
 */
public class DebugToken extends RtcToken {
    /** Server environment name passed to ServerEnvManager at login, e.g. "ONLINE". */
    public String rtcEnv;
    /** Positive values override the default receive-video count. */
    public int maxRxVideoCount;

    public DebugToken(String appId, String uri, String token) {
        super(appId, uri, token);
    }
}
