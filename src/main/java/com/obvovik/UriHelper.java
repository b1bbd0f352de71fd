package com.obvovik;

import android.text.TextUtils;

import com.obvovik.open.RtcUri;
import com.obvovik.open.uri.RtcConferenceUri;
import com.obvovik.open.uri.RtcSipUri;
import com.obvovik.open.uri.RtcTelUri;
import com.obvovik.open.uri.RtcUnknownUri;

import java.util.Locale;

/**
 * Turns engine uri strings of the form "appId:uid@DOMAIN" into RtcUri objects. The CONFNO, TEL and
 * SIP domains give their RtcUri subclass with the domain taken off the uid; another domain keeps
 * the whole text (RtcUnknownUri); no domain gives a plain RtcUri. Empty text gives null.
 */
public final class UriHelper {

    private UriHelper() {
    }

    public static RtcUri parse(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        String text = uri.trim();
        int at = text.lastIndexOf(RtcUri.SEPARATOR);
        if (at < 0) {
            return new RtcUri(text);
        }
        String domain = text.substring(at + 1).toUpperCase(Locale.ROOT);
        String head = text.substring(0, at);
        int colon = head.indexOf(':');
        String appId = colon < 0 ? null : head.substring(0, colon);
        String uid = colon < 0 ? head : head.substring(colon + 1);
        switch (domain) {
            case "CONFNO":
                return appId == null ? new RtcConferenceUri(uid) : new RtcConferenceUri(appId, uid);
            case "TEL":
                return appId == null ? new RtcTelUri(uid) : new RtcTelUri(appId, uid);
            case "SIP":
                return appId == null ? new RtcSipUri(uid) : new RtcSipUri(appId, uid);
            default:
                return new RtcUnknownUri(text);
        }
    }

    public static RtcUri parseUri(String uri) {
        return parse(uri);
    }

    public static RtcUri toRtcUri(String uri) {
        return parse(uri);
    }

    public static RtcUri toPeerUri(String uri) {
        return parse(uri);
    }

    /**
     * Comparable form of a uid: spaces, dashes and a leading '+' dropped, lower case. For example
     * "+86 138-0013" becomes "861380013".
     */
    public static String normalize(String uid) {
        if (uid == null) {
            return null;
        }
        String s = uid.replace(" ", "").replace("-", "");
        if (s.startsWith("+")) {
            s = s.substring(1);
        }
        return s.toLowerCase(Locale.ROOT);
    }
}
