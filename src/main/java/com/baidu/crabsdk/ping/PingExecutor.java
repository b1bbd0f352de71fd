package com.baidu.crabsdk.ping;

import com.baidu.crabsdk.util.Command;
import com.baidu.crabsdk.util.CommandRunner;

import java.net.InetAddress;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings an address with the system ping command (count, timeout and TTL from PingConfig). When
 * that command gives nothing (missing, or every packet lost), one InetAddress.isReachable probe
 * stands in for it.
 */
final class PingExecutor {
    private static final Pattern PACKETS = Pattern.compile("(\\d+) packets transmitted, (\\d+) (?:packets )?received");
    private static final Pattern RTT = Pattern.compile("= [\\d.]+/([\\d.]+)/");

    private PingExecutor() {
    }

    static PingResult execute(InetAddress address, PingConfig config) {
        PingResult result = new PingResult(address);
        if (address == null) {
            result.error = "no address";
            return result;
        }
        int timeoutSeconds = Math.max(1, config.getTimeout() / 1000);
        List<String> lines = CommandRunner.execute(new Command("ping", "ping -c " + config.getCount()
                + " -W " + timeoutSeconds + " -t " + config.getTimeToLive() + " " + address.getHostAddress()));
        if (lines == null) {
            return probe(result, config);
        }
        StringBuilder full = new StringBuilder();
        for (String line : lines) {
            full.append(line).append('\n');
            Matcher packets = PACKETS.matcher(line);
            if (packets.find()) {
                result.packetsTransmitted = Integer.parseInt(packets.group(1));
                result.packetsLoss = result.packetsTransmitted - Integer.parseInt(packets.group(2));
            }
            Matcher rtt = RTT.matcher(line);
            if (line.startsWith("rtt") || line.startsWith("round-trip")) {
                if (rtt.find()) {
                    result.timeTaken = Double.parseDouble(rtt.group(1));
                }
            }
        }
        result.fullString = full.toString();
        if (result.packetsTransmitted == 0) {
            result.error = "unreadable ping output";
            return result;
        }
        result.reachable = (float) result.packetsLoss / result.packetsTransmitted < config.getLossThreshold();
        result.result = (result.packetsTransmitted - result.packetsLoss) + "/" + result.packetsTransmitted;
        return result;
    }

    private static PingResult probe(PingResult result, PingConfig config) {
        long start = System.nanoTime();
        try {
            result.reachable = result.address.isReachable(config.getTimeout());
        } catch (Exception e) {
            result.error = e.toString();
            return result;
        }
        result.timeTaken = (System.nanoTime() - start) / 1e6;
        result.packetsTransmitted = 1;
        result.packetsLoss = result.reachable ? 0 : 1;
        result.result = result.reachable ? "1/1" : "0/1";
        result.fullString = "isReachable(" + config.getTimeout() + " ms): " + result.reachable;
        return result;
    }
}
