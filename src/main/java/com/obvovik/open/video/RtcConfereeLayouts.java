/*
 * Carries a list of participant tiles, a count, and the boolean flags allIsObserver and
 * allIsTelephone, and passes between components as one Java-serialized Parcelable.
 */
package com.obvovik.open.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public final class RtcConfereeLayouts implements Parcelable, Serializable {
    /**
     * count is set separately from layouts, and nothing here keeps it equal to layouts.size().
     */
    public int count;
    public List<RtcConfereeLayout> layouts;

    public boolean allIsObserver = false;
    public boolean allIsTelephone = false;

    @Override
    public String toString() {
        // The two flags are left out of this text.
        return "RtcConfereeLayouts{" +
                "count=" + count +
                ", layouts=" + layouts +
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

    public static final Parcelable.Creator<RtcConfereeLayouts> CREATOR = new Parcelable.Creator<RtcConfereeLayouts>() {

        @Override
        public RtcConfereeLayouts createFromParcel(Parcel source) {
            return (RtcConfereeLayouts) source.readSerializable();
        }

        @Override
        public RtcConfereeLayouts[] newArray(int size) {
            return new RtcConfereeLayouts[size];
        }
    };
}
