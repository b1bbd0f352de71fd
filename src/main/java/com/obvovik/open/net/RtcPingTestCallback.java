/*
 * Defines the ping test callback and the result it reports. It extends the start/complete
 * callback, and the bandwidth callback in turn extends it. Each result or error carries the task
 * sequence number, and PingResult passes between components as a Parcelable by serializing itself
 * whole.
 */
package com.obvovik.open.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public interface RtcPingTestCallback extends RtcNetTestCallback {
    enum Error implements Serializable {
        PingNoError,
        PingDnsError,
        PingDstError,
        PingGetGWError,
    }

    /**
     * Statistics of one ping run: lostRate and the RTT figures are doubles, isPingGw marks a
     * gateway ping, and errorString stays null unless it is set.
     */
    class PingResult implements Serializable, Parcelable {
        public String targetIp;
        public long totalPktNum;
        public double lostRate;
        public double avrRtt;
        public double stdRtt;
        public double minRtt;
        public double maxRtt;

        public boolean isPingGw;
        public String errorString;  // 错误信息

        @Override
        public String toString() {
            return "PingResult{" +
                    "targetIp='" + targetIp + '\'' +
                    ", totalPktNum=" + totalPktNum +
                    ", lostRate=" + lostRate +
                    ", avrRtt=" + avrRtt +
                    ", stdRtt=" + stdRtt +
                    ", minRtt=" + minRtt +
                    ", maxRtt=" + maxRtt +
                    ", isPingGw=" + isPingGw +
                    ", errorString='" + errorString + '\'' +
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

        public static final Parcelable.Creator<PingResult> CREATOR = new Parcelable.Creator<PingResult>() {

            @Override
            public PingResult createFromParcel(Parcel source) {
                return (PingResult) source.readSerializable();
            }

            @Override
            public PingResult[] newArray(int size) {
                return new PingResult[size];
            }
        };
    }

    void onPingResult(int taskSeq, PingResult result);

    /**
     * Reports a failure with the target IP and the gateway flag passed as separate arguments
     * instead of inside a PingResult.
     */
    void onError(int taskSeq, String targetIp, boolean isPingGw, Error error);

}
