/*
 * Payload with a room, a user, stream_type as plain text, and an RtmpBeanX snapshot.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

public class StreamTypeChangeMsg {
    public String room;
    public String user_id;
    public String stream_type;
    public RtmpBeanX rtmp;
}
