/*
 * Wraps any URI string in RtcUri, with no @ check and no domain of its own.
 */
package com.obvovik.open.uri;

import com.obvovik.open.RtcUri;

public class RtcUnknownUri extends RtcUri {
    public RtcUnknownUri(String uri) {
        super(uri);
    }
}
