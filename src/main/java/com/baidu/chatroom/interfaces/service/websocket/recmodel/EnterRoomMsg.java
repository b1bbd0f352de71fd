/*
 * Payload for a user entering a room, with profile fields and an online count.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

public class EnterRoomMsg {

    public String user_id;
    public String room;
    public String nickname;
    public String avatar;
    public int online;
}
