/*
 * Payload naming a room, its RtmpBeanX stream snapshot and the UserBean involved.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

public class AdminKickMsg {
    public String room;
    public RtmpBeanX rtmp;
    public UserBean user;
}
