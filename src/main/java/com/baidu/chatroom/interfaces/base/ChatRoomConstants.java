package com.baidu.chatroom.interfaces.base;

import java.net.URI;

/**
 * The one place the chat servers' addresses are set. All of them hang off one base address, the
 * system property "chatroom.server" (for example http://127.0.0.1:8080/), read on each call.
 * The RTC app id the account and the websocket both send is set here too ("chatroom.rtcAppId").
 */
public class ChatRoomConstants {
    public static final String SERVER_PROPERTY = "chatroom.server";
    public static final String RTC_APP_ID_PROPERTY = "chatroom.rtcAppId";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";
    private static final String DEFAULT_RTC_APP_ID = "YOUR_RTC_APP_ID";

    private static volatile boolean sDebug;

    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return server.endsWith("/") ? server : server + "/";
    }

    /** The API server used until LBS names one. */
    public static String getApiServer() {
        return getServer();
    }

    public static String getLbsServer() {
        return getServer() + "lbs";
    }

    public static String getLbsHost() {
        return URI.create(getLbsServer()).getHost();
    }

    /** The account proxy that takes the dueros:// requests. */
    public static String getDuerServer() {
        return getServer() + "saiya/v1/proxy";
    }

    public static String getDuerHost() {
        return URI.create(getDuerServer()).getHost();
    }

    /** The room websocket the RTC engine connects to: ws://host:port/ws of the same server. */
    public static String getWebSocketServer() {
        return getServer().replaceFirst("^http", "ws") + "ws";
    }

    public static String getRtcAppId() {
        return System.getProperty(RTC_APP_ID_PROPERTY, DEFAULT_RTC_APP_ID);
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
