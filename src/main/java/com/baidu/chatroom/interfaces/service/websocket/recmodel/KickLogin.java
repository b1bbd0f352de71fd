/*
 * Payload carrying a user id and a reason string.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

public class KickLogin {

    public String user_id;
    public String reason;
}
