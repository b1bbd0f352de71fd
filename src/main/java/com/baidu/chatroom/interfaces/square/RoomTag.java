package com.baidu.chatroom.interfaces.square;

import java.io.Serializable;
import java.util.Objects;

/**
 * Serializable because it is held in Room.tag, which travels with a serialized Room.
 */
public class RoomTag implements Serializable {
    public String title;
    public String color;
    public String url;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RoomTag roomTag = (RoomTag) o;
        return Objects.equals(title, roomTag.title)
                && Objects.equals(color, roomTag.color)
                && Objects.equals(url, roomTag.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, color, url);
    }

    @Override
    public String toString() {
        return "RoomTag{" +
                "title='" + title + '\'' +
                ", color='" + color + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
