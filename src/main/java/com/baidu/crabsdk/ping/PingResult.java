/*
 * Mutable holder for one ping outcome: only the target address is fixed at construction, and the
 * other public fields are set afterwards. PingRunnable treats a null error as success and then
 * reads timeTaken, packetsTransmitted and packetsLoss.
 */
package com.baidu.crabsdk.ping;

import java.net.InetAddress;

public final class PingResult {
    public final InetAddress address;
    public String result;
    public boolean reachable;
    public double timeTaken;
    public String error;
    public int packetsTransmitted;
    public int packetsLoss;
    public String fullString;

    public PingResult(InetAddress address) {
        error = null;
        this.address = address;
    }

    @Override
    public final String toString() {
        return "PingResult{ia=" + address + ", isReachable=" + reachable + ", error=\'" + error +
                '\'' + ", timeTaken=" + timeTaken + ", packetsTransmitted=" + packetsTransmitted +
                ", packetsLoss=" + packetsLoss + ", fullString=\'" + fullString + '\'' + ", " +
                "result=\'" + result + '\'' + '}';
    }
}
