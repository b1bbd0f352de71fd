/*
 * Payload for a room in which the JSON key stream_type maps onto an RtmpBean.Stream object.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

import com.google.gson.annotations.SerializedName;

public class LiveControlMsg {
    public String room;
    @SerializedName("stream_type")
    public RtmpBean.Stream stream;
}
