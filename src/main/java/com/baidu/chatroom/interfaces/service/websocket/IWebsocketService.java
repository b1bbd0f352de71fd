/*
 * Declares the websocket service contract: sending a text message with an int type, and
 * registering listeners for broadcasts, notifications and connection state. Each register method
 * has an unregister counterpart that takes the same listener type.
 */
package com.baidu.chatroom.interfaces.service.websocket;

import com.baidu.chatroom.interfaces.service.IBaseService;

/**
 * @describe websocket Service
 */

public interface IWebsocketService extends IBaseService {
    /**
     * Message type codes of the kind sendWsMessage takes as msgType.
     */
    int MSGTYPE_BROADCAST = 0x28;
    int MSGTYPE_SVCREALTIMENOTIFICATION = 0x32;

    void sendWsMessage(int msgType, String text);

    void registWebsocketMessageListener(IWebsocketBroadcastListener listener);

    void unRegistWebsocketMessageListener(IWebsocketBroadcastListener listener);

    void registWebsocketNotificationListener(IWebsocketNotificationListener listener);

    void unRegistWebsocketNotificationListener(IWebsocketNotificationListener listener);

    void registWebsocketConnectionListener(IWebsocketConnectionListener listener);

    void unRegistWebsocketConnectonListener(IWebsocketConnectionListener listener);

}
