/*
 * Network-test message reporting one bandwidth statistic. StatContent names the endpoint, whether
 * the figures are for sending (isSend), and a NetworkTestResult.BandwidthDetail with the metrics.
 * Like its sibling messages it only holds fields and prints them.
 */
package com.obvovik.tools.nettest;

import java.io.Serializable;

public class NetworkTestStat extends NetworkTest implements Serializable {
    public StatContent content;

    public static class StatContent implements Serializable {
        public int endpointId;
        public boolean isSend;
        public NetworkTestResult.BandwidthDetail detail;

        @Override
        public String toString() {
            return "Content{" +
                    "endpointId=" + endpointId +
                    ", isSend=" + isSend +
                    ", detail=" + detail +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "NetworkTestStat{" +
                "clientMagic=" + clientMagic +
                ", type='" + type + '\'' +
                ", content=" + content +
                '}';
    }
}
