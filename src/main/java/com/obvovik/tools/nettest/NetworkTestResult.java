/*
 * Holds a bandwidth-test message and converts it into the RTC callback's BandwidthResult.
 * BandwidthTestContent keeps send and receive quality, running time and two lists of
 * BandwidthDetail. toBandwidthResult copies the scalar fields, then turns the first entry of each
 * list into a callback detail through toBandwidthDetail. userId, netId and endpointId are only
 * printed and are not carried into the result. The content fields are package-private, so code
 * outside this package cannot set them directly.
 */
package com.obvovik.tools.nettest;

import com.obvovik.open.net.RtcBandwidthTestCallback;

import java.io.Serializable;
import java.util.List;

public class NetworkTestResult extends NetworkTest implements Serializable {
    public BandwidthTestContent content;

    public static class BandwidthTestContent implements Serializable {
        int sendQuality;
        int recvQuality;
        long userId;
        String netId;
        int endpointId;
        long runningTime;
        List<BandwidthDetail> sendResult;
        List<BandwidthDetail> recvResult;


        /**
         * Builds a fresh callback result in which txQuality and rxQuality take sendQuality and
         * recvQuality. When a list is null or empty, the matching tx or rx detail is left unset on
         * the new result.
         */
        public RtcBandwidthTestCallback.BandwidthResult toBandwidthResult() {
            RtcBandwidthTestCallback.BandwidthResult result = new RtcBandwidthTestCallback.BandwidthResult();
            result.txQuality = this.sendQuality;
            result.rxQuality = this.recvQuality;
            result.runningTime = this.runningTime;
            // Only element 0 is converted; if sendResult holds three details, elements 1 and 2 are
            // ignored.
            if (sendResult != null && sendResult.size() > 0)
                result.txResult = sendResult.get(0).toBandwidthDetail();

            if (recvResult != null && recvResult.size() > 0)
                result.rxResult = recvResult.get(0).toBandwidthDetail();

            return result;
        }

        @Override
        public String toString() {
            return "Content{" +
                    "sendQuality=" + sendQuality +
                    ", recvQuality=" + recvQuality +
                    ", userId=" + userId +
                    ", netId='" + netId + '\'' +
                    ", endpointId=" + endpointId +
                    ", runningTime=" + runningTime +
                    ", sendResult=" + sendResult +
                    ", recvResult=" + recvResult +
                    '}';
        }
    }

    /**
     * Metrics for one direction of one bandwidth measurement; NetworkTestStat reuses this class as
     * its detail.
     */
    public static class BandwidthDetail implements Serializable {
        int setBandwidth;
        int bandwidth;
        int lostRate;
        int jitter;
        int rtt;
        int missorder;
        int pktNum;

        public RtcBandwidthTestCallback.BandwidthDetail toBandwidthDetail() {
            RtcBandwidthTestCallback.BandwidthDetail detail = new RtcBandwidthTestCallback.BandwidthDetail();
            detail.setBandwidth = this.setBandwidth;
            detail.bandwidth = this.bandwidth;
            detail.lostRate = this.lostRate;
            detail.jitter = this.jitter;
            detail.rtt = this.rtt;
            // Copies field for field, except that missorder lands in the differently cased
            // missOrder.
            detail.missOrder = this.missorder;
            detail.pktNum = this.pktNum;
            return detail;
        }

        @Override
        public String toString() {
            return "Detail{" +
                    "setBandwidth=" + setBandwidth +
                    ", bandwidth=" + bandwidth +
                    ", lostRate=" + lostRate +
                    ", jitter=" + jitter +
                    ", rtt=" + rtt +
                    ", missorder=" + missorder +
                    ", pktNum=" + pktNum +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "NetworkTestResult{" +
                "clientMagic=" + clientMagic +
                ", type='" + type + '\'' +
                ", content=" + content +
                '}';
    }
}
