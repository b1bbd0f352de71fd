/*
 * Payload with only a room and its RtmpBeanX snapshot.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

public class UpperWheatMsg {
    public String room;
    public RtmpBeanX rtmp;
}
