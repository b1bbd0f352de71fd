/*
 * Payload naming a room, its RtmpBeanX snapshot and a UserBean.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

public class LowerWheatMsg {
    public String room;
    public RtmpBeanX rtmp;
    public UserBean user;
}
