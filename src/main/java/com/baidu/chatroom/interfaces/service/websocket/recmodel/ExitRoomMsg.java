/*
 * Payload for a user leaving a room, with the same profile fields but no online count.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

public class ExitRoomMsg {

    public String user_id;
    public String room;
    public String nickname;
    public String avatar;
}
