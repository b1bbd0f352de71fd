/*
 * Callback that receives each notification message as a raw string.
 */
package com.baidu.chatroom.interfaces.service.websocket;

/**
 * @describe 接收通知消息
 */

public interface IWebsocketNotificationListener {
    void onReceiveNotification(String message);
}
