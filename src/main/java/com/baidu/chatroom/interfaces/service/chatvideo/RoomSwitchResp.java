/*
 * Response to a room switch, giving the mode, room number and tab id, the same values enterRoom
 * takes; tab_id maps to tabId.
 */
package com.baidu.chatroom.interfaces.service.chatvideo;

import com.google.gson.annotations.SerializedName;

public class RoomSwitchResp {
    public int mode;
    //房间号
    public String room;
    @SerializedName("tab_id")
    public int tabId;
}
