/*
 * Extends the outgoing call result with a userInfo string and parcels the same way, by serializing
 * the whole object. This CREATOR casts to RtcConfereeState, so it must read data written by this
 * class. equals and hashCode are inherited, so two states compare by callIndex only.
 */
package com.obvovik.open.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RtcConfereeState extends RtcMakeCallResult implements Serializable, Parcelable {
    public String userInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<RtcConfereeState> CREATOR = new Creator<RtcConfereeState>() {

        @Override
        public RtcConfereeState createFromParcel(Parcel source) {
            return (RtcConfereeState) source.readSerializable();
        }

        @Override
        public RtcConfereeState[] newArray(int size) {
            return new RtcConfereeState[size];
        }
    };

    @Override
    public String toString() {
        // Adds userInfo to the parent's fields but, like the parent, leaves out moreUris.
        return "RtcConfereeState{" +
                "callIndex=" + callIndex +
                ", success=" + success +
                ", reason='" + reason + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", callMode=" + callMode +
                ", peerUri=" + peerUri +
                '}';
    }
}
