/*
 * Network-test message whose content is a PingResult from the RTC ping callback; beyond the
 * inherited magic and type it only holds and prints that content.
 */
package com.obvovik.tools.nettest;

import com.obvovik.open.net.RtcPingTestCallback;

import java.io.Serializable;

public class NetworkTestPingResult extends NetworkTest implements Serializable {
    public RtcPingTestCallback.PingResult content;

    @Override
    public String toString() {
        return "NetworkTestPingResult{" +
                "clientMagic=" + clientMagic +
                ", type='" + type + '\'' +
                ", content=" + content +
                '}';
    }
}
