/*
 * Plain holder for a notification: its type, content, extra text and a timestamp.
 */
package com.baidu.chatroom.interfaces.service.websocket;

public class WsNotification {
    public String type;
    public String content;
    public String additional;
    public long timestamp;
}
