/*
 * Callback for connection state: connecting, connected, or disconnected with error text.
 */
package com.baidu.chatroom.interfaces.service.websocket;

/**
 * @describe 连接状态通知
 */

public interface IWebsocketConnectionListener {
    void onConnecting();

    void onConnected();

    void onDisconnected(String errMessage);
}
