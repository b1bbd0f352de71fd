package com.baidu.duer.chatroom;

import com.baidu.chatroom.interfaces.base.ChatRoomConstants;
import com.baidu.duer.chatroom.core.network.NetworkHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.server.ChatServer;

/** Tests against the stand-in chat server: started on loopback before the app, stopped after. */
public abstract class ServerTestBase extends AppTestBase {
    protected static ChatServer server;

    @BeforeClass
    public static void startServer() {
        server = ChatServer.start(0);
        System.setProperty(ChatRoomConstants.SERVER_PROPERTY, server.url());
        // The API address LBS gave an earlier test's app stays in the process-wide interceptor
        // until this server's LBS answers; calls made before that go here too.
        NetworkHelper.INSTANCE.getRetrofitInterceptor().setUrl(server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
        System.clearProperty(ChatRoomConstants.SERVER_PROPERTY);
    }
}
