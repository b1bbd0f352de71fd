/*
 * Defines the callback for a bandwidth test and the result types it delivers. It extends the ping
 * callback, so an implementer also receives onStart, onComplete, onPingResult and the ping onError
 * overload, besides the stage, result and bandwidth-error methods declared here. Both result
 * classes pass between components as Parcelables by writing themselves as one Java-serialized
 * object, and their creators read that object back.
 */
package com.obvovik.open.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public interface RtcBandwidthTestCallback extends RtcPingTestCallback{
    /**
     * This enum shares its simple name with the ping callback's Error and hides it inside this
     * interface, so the two onError overloads take different enum types.
     */
    enum Error implements Serializable {
        BwNoError,
        BwExpired,
        BwKilled,
        BwCreateTcpSocketFail,
        BwCreateUdpSocketFail,
        BwConnectTcpServerFail,
        BwLostTcpConnection,
    }

    /**
     * Measurement figures for one direction of the test, stored as plain public ints; this class
     * fixes no units for them.
     */
    class BandwidthDetail implements Serializable, Parcelable {
        public int setBandwidth;
        public int bandwidth;
        public int lostRate;
        public int jitter;
        public int rtt;
        public int missOrder;
        public int pktNum;

        @Override
        public String toString() {
            return "BandwidthDetail{" +
                    "setBandwidth=" + setBandwidth +
                    ", bandwidth=" + bandwidth +
                    ", lostRate=" + lostRate +
                    ", jitter=" + jitter +
                    ", rtt=" + rtt +
                    ", missOrder=" + missOrder +
                    ", pktNum=" + pktNum +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the whole object through Java serialization, so every field travels without a
            // field-by-field write list; createFromParcel must read it back with readSerializable.
            dest.writeSerializable(this);
        }

        public static final Parcelable.Creator<BandwidthDetail> CREATOR = new Parcelable.Creator<BandwidthDetail>() {

            @Override
            public BandwidthDetail createFromParcel(Parcel source) {
                return (BandwidthDetail) source.readSerializable();
            }

            @Override
            public BandwidthDetail[] newArray(int size) {
                return new BandwidthDetail[size];
            }
        };
    }

    /**
     * Combined result of a run: a quality figure and a detail record for each of the transmit and
     * receive directions, plus the running time.
     */
    class BandwidthResult implements Serializable, Parcelable {
        public int txQuality;
        public int rxQuality;
        public long runningTime;

        public BandwidthDetail txResult;
        public BandwidthDetail rxResult;

        @Override
        public String toString() {
            return "BandwidthResult{" +
                    "txQuality=" + txQuality +
                    ", rxQuality=" + rxQuality +
                    ", runningTime=" + runningTime +
                    ", txResult=" + txResult +
                    ", rxResult=" + rxResult +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Serializing this object also serializes txResult and rxResult, which works because
            // BandwidthDetail is Serializable; details that are null stay null after reading.
            dest.writeSerializable(this);
        }

        public static final Parcelable.Creator<RtcBandwidthTestCallback.BandwidthResult> CREATOR = new Parcelable.Creator<RtcBandwidthTestCallback.BandwidthResult>() {

            @Override
            public RtcBandwidthTestCallback.BandwidthResult createFromParcel(Parcel source) {
                return (RtcBandwidthTestCallback.BandwidthResult) source.readSerializable();
            }

            @Override
            public RtcBandwidthTestCallback.BandwidthResult[] newArray(int size) {
                return new RtcBandwidthTestCallback.BandwidthResult[size];
            }
        };
    }

    /**
     * state: 测试阶段
     * result: 测试结果
     * isFinished: 整个测试是否结束
     */
    void onStageChange(int state, BandwidthDetail result, boolean isFinished);

    void onBandwidthResult(int seq, BandwidthResult result);

    void onError(int seq, Error error);
}
