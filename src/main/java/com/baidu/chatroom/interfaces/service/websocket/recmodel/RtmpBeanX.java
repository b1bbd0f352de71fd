/*
 * Wraps an int ts and a list of RtmpBean entries; several payload classes embed it as their rtmp
 * field.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

import java.util.List;

public class RtmpBeanX {
    public int ts;
    public List<RtmpBean> rtmp;

    @Override
    public String toString() {
        return "RtmpBeanX{" + "ts=" + ts + ", rtmp=" + rtmp + '}';
    }
}
