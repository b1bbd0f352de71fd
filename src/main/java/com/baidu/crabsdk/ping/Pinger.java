/*
 * Pings one host, resolving its name once and caching the address. The ping runs either
 * synchronously through ping or queued through pingAsync on a single-thread executor shared by all
 * instances, which runs queued pings one at a time.
 */
package com.baidu.crabsdk.ping;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Pinger {

    public static Pinger forHost(String host) {
        Pinger pinger = new Pinger();
        pinger.host = host;
        return pinger;
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final PingConfig config = new PingConfig();
    private String host;
    private InetAddress address;
    long lastPingTime = 0L;

    private Pinger() {
        this.host = null;
    }

    public final Pinger resetConfig() {
        config.resetTimeout();
        return this;
    }

    public final PingResult ping() throws UnknownHostException {
        stopped = false;
        if (address == null && host != null) {
            // The lookup happens only on the first ping; a resolution failure throws
            // UnknownHostException and leaves address null, so the next call tries again.
            address = InetAddress.getByName(host);
        }
        return PingExecutor.execute(address, config);
    }

    public final void pingAsync() {
        EXECUTOR.execute(new PingRunnable(this));
    }


    private int lostCount = 0;

    private int packetCount = 1;

    private boolean stopped = false;

}
