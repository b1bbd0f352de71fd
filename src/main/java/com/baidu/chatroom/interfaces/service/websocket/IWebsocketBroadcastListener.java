/*
 * Callback that receives each broadcast message as a raw string.
 */
package com.baidu.chatroom.interfaces.service.websocket;

/**
 * @describe 接收广播消息
 */

public interface IWebsocketBroadcastListener {
    void onReceiveMessage(String message);
}
