/*
 * Response to leaving a room, carrying a credential string.
 */
package com.baidu.chatroom.interfaces.service.chatvideo;

public class LeaveRoomResp {
    public String credential;
}
