/*
 * Payload carrying a user id and a room, with no other fields.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

public class PingMsg {
    public String user_id;
    public String room;

}
