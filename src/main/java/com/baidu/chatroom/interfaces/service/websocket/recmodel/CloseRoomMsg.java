/*
 * Payload for closing a room, with a reason and a forever flag. Its begin and end times are read
 * from the snake_case JSON keys begin_time and end_time.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

import com.google.gson.annotations.SerializedName;

public class CloseRoomMsg {
    public String room;
    public String reason;
    public boolean forever;
    @SerializedName("begin_time")
    public long beginTime;
    @SerializedName("end_time")
    public long endTime;
}
