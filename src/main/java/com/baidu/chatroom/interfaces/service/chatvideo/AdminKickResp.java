/*
 * Response to an admin kick, holding only an RtmpBeanX.
 */
package com.baidu.chatroom.interfaces.service.chatvideo;

import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBeanX;

public class AdminKickResp {
    public RtmpBeanX rtmp;
}
