/*
 * Response wrapper for the room list; toString uses each Room's toString.
 */
package com.baidu.chatroom.interfaces.square;

import java.util.List;

public class RoomResp {

    public List<Room> rooms; // 房间列表
    
    @Override
    public String toString() {
        return "RoomResp{" +
                "rooms=" + rooms +
                '}';
    }
}
