package com.baidu.duer.chatroom;

import com.baidu.chatroom.interfaces.base.ChatRoomConstants;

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
    }

    @AfterClass
    public static void stopServer() {
        server.shutdown();
        System.clearProperty(ChatRoomConstants.SERVER_PROPERTY);
    }
}
