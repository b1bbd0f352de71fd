/*
 * Serializable holder of two ints: a for the audio stream and v for the video stream.
 */
package com.baidu.chatroom.interfaces.square;

import java.io.Serializable;
import java.util.Objects;

public class RoomRtmpStream implements Serializable {

    /**
     * 音频流
     */
    public int a;

    /**
     * 视频流
     */
    public int v;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RoomRtmpStream that = (RoomRtmpStream) o;
        // Objects.equals boxes both ints, so this is a plain value comparison, and hashCode mixes
        // the same two fields, which keeps the hashes of equal objects equal.
        return Objects.equals(a, that.a)
                && Objects.equals(v, that.v);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, v);
    }

    @Override
    public String toString() {
        return "RoomRtmpStream{" +
                "a=" + a +
                ", v=" + v +
                '}';
    }
}
