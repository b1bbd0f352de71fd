/*
 * Holds the outcome of an outgoing call: its index, success flag, reason, mode, peer URI and extra
 * URIs, all public and mutable. writeToParcel serializes the whole object, including the moreUris
 * list, and CREATOR casts the result back. Equality depends only on callIndex, so results with the
 * same index match in sets and maps whatever their success or reason.
 */
package com.obvovik.open.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvovik.open.RtcUri;

import java.io.Serializable;
import java.util.List;

//外呼结果
public class RtcMakeCallResult implements Serializable, Parcelable {
    public int callIndex;
    public boolean success;
    public RtcReason reason;
    public RtcCallMode callMode;
    public RtcUri peerUri;
    /**
     * Carried through serialization but not shown by toString or used by equals.
     */
    public List<RtcUri> moreUris;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<RtcMakeCallResult> CREATOR = new Creator<RtcMakeCallResult>() {

        @Override
        public RtcMakeCallResult createFromParcel(Parcel source) {
            return (RtcMakeCallResult) source.readSerializable();
        }

        @Override
        public RtcMakeCallResult[] newArray(int size) {
            return new RtcMakeCallResult[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RtcMakeCallResult that = (RtcMakeCallResult) o;
        return callIndex == that.callIndex;
    }

    @Override
    public int hashCode() {
        // The index itself serves as the hash, which agrees with equals comparing only callIndex.
        return callIndex;
    }

    @Override
    public String toString() {
        return "RtcMakeCallResult{" +
                "callIndex=" + callIndex +
                ", success=" + success +
                ", reason='" + reason + '\'' +
                ", callMode=" + callMode +
                ", peerUri=" + peerUri +
                '}';
    }

}
