/*
 * Payload carrying only a user id and a room.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

public class KickoutRoom {
    public String user_id;
    public String room;
}
