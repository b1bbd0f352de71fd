/*
 * Serializable value object for one room on the square: its number, title, remaining count, tag,
 * screenshot, stream list and a dataForm string. equals and hashCode use the same six fields and
 * leave out dataForm, so two rooms that differ only in dataForm are equal and hash alike, while
 * toString still prints dataForm.
 */
package com.baidu.chatroom.interfaces.square;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class Room implements Serializable {

    public static final String JOINHISTORY = "joinHistory";
    public static final String VIEWHISTORY = "viewHistory";

    public int room_no;
    public String title;
    public int remain;
    public RoomTag tag;
    public String screenshot;
    public List<RoomRtmp> rtmp;
    public String dataForm;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Room room = (Room) o;
        // rtmp is compared with List.equals, so the stream entries must match pairwise and in the
        // same order; tag is compared through RoomTag's own equals.
        return Objects.equals(room_no, room.room_no)
                && Objects.equals(title, room.title)
                && Objects.equals(remain, room.remain)
                && Objects.equals(tag, room.tag)
                && Objects.equals(screenshot, room.screenshot)
                && Objects.equals(rtmp, room.rtmp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(room_no, title, remain, tag, screenshot, rtmp);
    }

    @Override
    public String toString() {
        return "Room{" +
                "room_no=" + room_no +
                ", title='" + title + '\'' +
                ", remain=" + remain +
                ", tag=" + tag +
                ", screenshot='" + screenshot + '\'' +
                ", rtmp=" + rtmp +
                ", dataForm='" + dataForm + '\'' +
                '}';
    }
}
