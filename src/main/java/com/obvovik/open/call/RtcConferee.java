/*
 * Describes one participant to add to a conference: the peer URI, optional nickname and user info,
 * a push flag, and an optional PSTN setting with a number. Parceling writes the whole object as
 * one Java serialized value, and CREATOR reads it back with a cast, so every field travels
 * together, including the private ones. Equality and hash use only peerUri. Two conferees with the
 * same URI but different nicknames or PSTN settings therefore count as duplicates in sets and
 * maps.
 */
package com.obvovik.open.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvovik.open.RtcUri;

import java.io.Serializable;
import java.util.Objects;

public class RtcConferee implements Parcelable, Serializable {
    public RtcUri peerUri;
    public String nickName;
    public String userInfo;
    private boolean push;
    private boolean autoPstn = false;
    private String pstnNum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No field is written one by one, so a new field is carried without changes here. A field
        // whose type cannot be serialized would make this write fail at run time.
        dest.writeSerializable(this);
    }

    public static final Creator<RtcConferee> CREATOR = new Creator<RtcConferee>() {

        @Override
        public RtcConferee createFromParcel(Parcel source) {
            // The cast holds because writeToParcel above stored an RtcConferee as the serialized
            // value.
            return (RtcConferee) source.readSerializable();
        }

        @Override
        public RtcConferee[] newArray(int size) {
            return new RtcConferee[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RtcConferee conferee = (RtcConferee) o;
        // Only peerUri is compared, and two conferees with null URIs are equal.
        return Objects.equals(peerUri, conferee.peerUri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(peerUri);
    }

    /**
     * Leaves autoPstn false and pstnNum null, so the conferee has no PSTN setting.
     */
    public static RtcConferee createForAddConferee(RtcUri peerUri) {
        RtcConferee conferee = new RtcConferee();
        conferee.peerUri = peerUri;
        return conferee;
    }

    /**
     * Turns autoPstn on even when PSTNNum is null, so isAutoPSTN() reports true either way.
     */
    public static RtcConferee createForAddConferee(RtcUri peerUri, String PSTNNum) {
        RtcConferee conferee = new RtcConferee();
        conferee.peerUri = peerUri;
        conferee.autoPstn = true;
        conferee.pstnNum = PSTNNum;
        return conferee;
    }

    public void enablePush(boolean _push) {
        this.push = _push;
    }

    public boolean isPushEnabled() {
        return this.push;
    }

    public boolean isAutoPSTN() {
        return autoPstn;
    }

    /**
     * Clears any number set earlier. For example, after autoPSTN("123") this call leaves autoPstn
     * true and pstnNum null.
     */
    public void autoPSTN() {
        this.autoPstn = true;
        this.pstnNum = null;
    }

    public void autoPSTN(String PSTNNum) {
        this.autoPstn = true;
        this.pstnNum = PSTNNum;
    }

    public String getPSTNNum() {
        return this.pstnNum;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RtcConferee{");
        sb.append("peerUri=").append(peerUri);
        sb.append(", nickName='").append(nickName).append('\'');
        sb.append(", userInfo='").append(userInfo).append('\'');
        sb.append(", push=").append(push);
        sb.append(", autoPstn=").append(autoPstn);
        sb.append(", pstnNum='").append(pstnNum).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
