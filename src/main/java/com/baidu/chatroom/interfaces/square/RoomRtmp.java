/*
 * Serializable description of one stream of a room: its address, its audio/video capability and a
 * mic seat. Equality and hash cover all three fields, and stream is compared through
 * RoomRtmpStream.equals, so two entries match only when addr, pos and both a and v agree.
 */
package com.baidu.chatroom.interfaces.square;

import java.io.Serializable;
import java.util.Objects;

public class RoomRtmp implements Serializable {
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RoomRtmp roomRtmp = (RoomRtmp) o;
        return Objects.equals(addr, roomRtmp.addr)
                && Objects.equals(stream, roomRtmp.stream)
                && Objects.equals(pos, roomRtmp.pos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(addr, stream, pos);
    }

    /**
     * 流地址
     */
    public String addr;
    /**
     * 流能力
     */
    public RoomRtmpStream stream;
    /**
     * 麦位
     */
    public int pos;

    @Override
    public String toString() {
        return "RoomRtmp{" +
                "addr='" + addr + '\'' +
                ", stream=" + stream +
                ", pos=" + pos +
                '}';
    }
}
