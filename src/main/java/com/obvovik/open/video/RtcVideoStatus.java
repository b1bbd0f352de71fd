/*
 * Enumerates video quality statuses, maps an integer code to a constant by ordinal, and passes
 * constants between components as serialized Parcelables.
 */
package com.obvovik.open.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public enum RtcVideoStatus implements Serializable, Parcelable {
    VIDEO_STATUS_NORMAL,
    VIDEO_STATUS_LOW_AS_LOCAL_BW,
    VIDEO_STATUS_LOW_AS_LOCAL_HARDWARE,
    VIDEO_STATUS_LOW_AS_REMOTE,
    VIDEO_STATUS_NETWORK_ERROR,
    VIDEO_STATUS_LOCAL_WIFI_ISSUE

    ;

    /**
     * Scans values() for the constant whose ordinal equals id. An id of 0 gives
     * VIDEO_STATUS_NORMAL and 3 gives VIDEO_STATUS_LOW_AS_REMOTE, while any id outside 0 to 5,
     * such as -1 or 6, falls back to VIDEO_STATUS_NORMAL. Reordering or inserting constants
     * changes this mapping.
     */
    public static RtcVideoStatus getVideoStatus(int id) {
        RtcVideoStatus[] videoStatuses = RtcVideoStatus.values();
        for (RtcVideoStatus status : videoStatuses) {
            if (status.ordinal() == id) {
                return status;
            }
        }
        return RtcVideoStatus.VIDEO_STATUS_NORMAL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<RtcVideoStatus> CREATOR = new Parcelable.Creator<RtcVideoStatus>() {

        @Override
        public RtcVideoStatus createFromParcel(Parcel source) {
            return (RtcVideoStatus) source.readSerializable();
        }

        @Override
        public RtcVideoStatus[] newArray(int size) {
            return new RtcVideoStatus[size];
        }
    };
}
