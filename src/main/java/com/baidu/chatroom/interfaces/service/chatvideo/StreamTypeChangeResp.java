/*
 * Response to a stream type change holding an RtmpBeanX. The field is private with no accessor
 * here, so Gson fills it by reflection.
 */
package com.baidu.chatroom.interfaces.service.chatvideo;

import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBeanX;

public class StreamTypeChangeResp {
    private RtmpBeanX rtmp;
}
