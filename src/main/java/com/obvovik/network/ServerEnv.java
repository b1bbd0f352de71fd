/*
 * Pairs an HTTP base URL with a WebSocket URL for one server environment. It also defines the
 * package-level constants that ServerEnvManager maps environment names onto. The constructor makes
 * sure httpUrl ends with a slash, while wsUrl is stored unchanged.
 */
package com.obvovik.network;

import java.util.Objects;

/**
 * Instances come from the constants below and from ServerEnvManager's server setting; equality is
 * by URL pair, not by identity.
 */
public final class ServerEnv {
    static final ServerEnv BD_DEV = new ServerEnv("https://dev.test-server.example/", "wss://dev.test-server.example");
    static final ServerEnv XY_QA = new ServerEnv("https://qa.test-server.example/", "wss://qa.test-server.example");

    static final ServerEnv BD_DEV_05 = new ServerEnv("https://dev05.test-server.example/", "wss://dev05.test-server.example");
    static final ServerEnv BD_DEV_07 = new ServerEnv("https://dev07.test-server.example/", "wss://dev07.test-server.example");
    static final ServerEnv BD_DEV_08 = new ServerEnv("https://dev08.test-server.example/", "wss://dev08.test-server.example");

    static final ServerEnv BD_SAND_BOX = new ServerEnv("https://lbs-sandbox.test-server.example/", "wss://ws-sandbox.test-server.example");

    /**
     * This has the same URLs as BD_DEV_07, so the two compare equal and have the same hash code.
     */
    static final ServerEnv PUBLIC_DEV = new ServerEnv("https://dev07.test-server.example/", "wss://dev07.test-server.example");

    static final ServerEnv ONLINE = new ServerEnv("https://lbs.server.example/", "wss://ws.server.example");

    /**
     * These fields are public and non-final, and equals and hashCode read them, so changing one
     * after an instance is used as a map key changes its hash.
     */
    public String httpUrl;
    public String wsUrl;


    /**
     * Only httpUrl is normalized: "x" becomes "x/", and an existing trailing slash is kept. A null
     * httpUrl throws NullPointerException at endsWith.
     */
    ServerEnv(String httpUrl, String wsUrl) {
        this.httpUrl = httpUrl;
        this.wsUrl = wsUrl;
        if (!this.httpUrl.endsWith("/")) {
            this.httpUrl = this.httpUrl + '/';
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This compares the exact class. ServerEnv is final, so it behaves like instanceof except
        // in the null case, which is handled first.
        if (o == null || ServerEnv.class != o.getClass()) return false;
        ServerEnv env = (ServerEnv) o;
        return Objects.equals(this.httpUrl, env.httpUrl) &&
                Objects.equals(this.wsUrl, env.wsUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.httpUrl, this.wsUrl);
    }
}
