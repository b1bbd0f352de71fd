/*
 * Identifies a call party as a uid, optionally scoped by an appId and written as appId:uid. Both
 * constructors run their input through RtcInputLimit and reject values that fail the UID rule. A
 * missing appId is filled in from RtcGlobalConfig when read. Equality compares the stored appId
 * and either the raw or the normalised uid, with suffix matching for RtcTelUri.
 */
package com.obvovik.open;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvovik.UriHelper;
import com.obvovik.open.uri.RtcConferenceUri;
import com.obvovik.open.uri.RtcTelUri;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Matcher;

/**
 * 用于通话的对象.
 */
public class RtcUri implements Parcelable, Serializable {
    public static final Parcelable.Creator<RtcUri> CREATOR = new Parcelable.Creator<RtcUri>() {
        @Override
        public RtcUri createFromParcel(Parcel source) {
            return (RtcUri) source.readSerializable();
        }

        @Override
        public RtcUri[] newArray(int size) {
            return new RtcUri[size];
        }
    };
    /**
     * 分割符
     */
    public final static String SEPARATOR = "@";
    protected final static String _SEPARATOR = ":";

    private final String _uid;
    protected final String uid;
    private String appId;

    public RtcUri(String uri) {
        // Only the first two parts are used. "app:u1" gives appId "app" and uid "u1", while ":u1"
        // gives an empty appId that checkInput skips. "u1:" splits to one part because trailing
        // empties are dropped, so uid "u1:" fails the colon-free UID rule.
        String[] split = uri.split(_SEPARATOR);
        if (split.length == 1) {
            this.uid = RtcInputLimit.inputBaseProcess(uri);
            this.appId = null;
        } else {
            this.uid = RtcInputLimit.inputBaseProcess(split[1]);
            this.appId = RtcInputLimit.inputBaseProcess(split[0]);
        }
        this._uid = UriHelper.normalize(this.uid);
        checkInput();
    }

    public RtcUri(String uid, String appId) {
        this.uid = RtcInputLimit.inputBaseProcess(uid);
        this.appId = RtcInputLimit.inputBaseProcess(appId);
        this._uid = UriHelper.normalize(this.uid);
        checkInput();
    }

    public static RtcUri buildWithConference(String conferenceId) {
        return new RtcConferenceUri(conferenceId);
    }

    /**
     * The uid must be 1 to 128 characters with no '#', ';', ':', '=', CR or LF; a non-empty appId
     * must pass the same rule.
     */
    private void checkInput() {
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("uid is null");
        }

        Matcher uidMatcher = RtcInputLimit.UID.matcher(uid);
        if (!uidMatcher.find()) {
            throw new IllegalArgumentException("uid does not meet the rules,see RtcInputLimit.UID description.");
        }

        if (!TextUtils.isEmpty(appId)) {
            Matcher appIdMather = RtcInputLimit.UID.matcher(appId);
            if (!appIdMather.find()) {
                throw new IllegalArgumentException("appId does not meet the rules,see RtcInputLimit.UID description.");
            }
        }
    }

    public final String getAppId() {
        // A null appId is read from the global config on each call and not kept. If the config has
        // no appId either, the call returns null.
        if (this.appId == null) {
            return RtcGlobalConfig.getAppId();
        }
        return this.appId;
    }

    @Deprecated
    public final String getOrigUri() {
        return getUid();
    }

    public final String getUid() {
        return this.uid;
    }

    public String getUri() {
        // Uses getAppId(), so with no appId here or in the global config the result reads "null:"
        // followed by the uid.
        return getAppId() + _SEPARATOR + this.uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Lets any RtcUri subclass compare with any other, not only with instances of the same
        // class.
        if (o == null || (getClass() != o.getClass() && !(o instanceof RtcUri))) {
            return false;
        }

        RtcUri rtcUri = (RtcUri) o;
        // Compares the stored field, not getAppId(), so a uri with no appId differs from one whose
        // appId equals the global one.
        if (!Objects.equals(this.appId, rtcUri.appId)) {
            return false;
        }

        if (Objects.equals(this.uid, rtcUri.uid) || Objects.equals(this._uid, rtcUri._uid)) {
            return true;
        }

        // For phone uris, normalised uids also match when one ends with the other, e.g. "123" and
        // "99123".
        if ((this instanceof RtcTelUri) || (o instanceof RtcTelUri)) {
            return _uid.endsWith(rtcUri._uid) || rtcUri._uid.endsWith(_uid);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Only appId feeds the hash, which stays consistent with equals because equals always
        // requires equal appId fields.
        return Objects.hashCode(this.appId);
    }

    @Override
    public String toString() {
        return "RtcUri{" +
                "uid='" + getUid() + '\'' +
                ", appId='" + getAppId() + '\'' +
                ", uri='" + getUri() + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
