/*
 * Enum of the call modes used by RtcCallIntent, RtcCallService and CallReplaced. It parcels by
 * writing itself with writeSerializable and reading back with readSerializable, which go by
 * constant name. Renaming a constant breaks parcels, while reordering the constants does not.
 */
package com.obvovik.open.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public enum RtcCallMode implements Serializable, Parcelable {

    CallMode_AudioVideo,   // 音视频
    CallMode_AudioOnly,    // 纯音频
    CallMode_Observer,     // 观察者模式
    CallMode_Observed,     // 被观察者模式
    CallMode_Tel;          // Tel会议

    public static final Creator<RtcCallMode> CREATOR = new Creator<RtcCallMode>() {

        @Override
        public RtcCallMode createFromParcel(Parcel in) {
            return (RtcCallMode) in.readSerializable();
        }

        @Override
        public RtcCallMode[] newArray(int size) {
            return new RtcCallMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
