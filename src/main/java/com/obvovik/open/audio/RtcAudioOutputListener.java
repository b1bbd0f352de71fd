/*
 * Reports output-device changes through one callback, passing an OutputDevice value that can
 * travel inside an Android Parcel between components.
 */
package com.obvovik.open.audio;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public interface RtcAudioOutputListener {

    /**
     * 输出设备变化通知
     * @param outputDevice
     */
    void onOutputDeviceChanged(RtcAudioOutputListener.OutputDevice outputDevice);

    public enum OutputDevice implements Parcelable, Serializable {

        SPEAKER,     // 扬声器
        EARPIECE,    // 听筒
        HEADSET,     // 有线耳麦
        BLUETOOTH;   // 蓝牙耳机

        /**
         * Parceling goes through Java serialization both ways: writeToParcel writes the constant
         * with writeSerializable and CREATOR reads it back and casts. Enum constants serialize by
         * name, so both sides must know the same names, while reordering the constants is
         * harmless.
         */
        public static final Creator<OutputDevice> CREATOR = new Creator<OutputDevice>() {

            @Override
            public OutputDevice createFromParcel(Parcel in) {
                return (OutputDevice) in.readSerializable();
            }

            @Override
            public OutputDevice[] newArray(int size) {
                return new OutputDevice[size];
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
}
