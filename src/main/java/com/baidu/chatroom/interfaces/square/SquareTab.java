/*
 * Serializable tab descriptor for the square, with an id, a display title and text for voice
 * announcement. Value equality covers all three fields.
 */
package com.baidu.chatroom.interfaces.square;

import java.io.Serializable;
import java.util.Objects;

public class SquareTab implements Serializable {
    public int id;
    public String title;
    public String tts; // 语音播报内容

    /**
     * Leaves id at 0 and both strings null; the public fields are set directly afterwards.
     */
    public SquareTab() {
    }

    public SquareTab(int id, String title, String tts) {
        this.id = id;
        this.title = title;
        this.tts = tts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SquareTab tab = (SquareTab) o;
        // Tabs with the same id but a different title or tts are not equal, so lists of tabs
        // compare by full content.
        return Objects.equals(id, tab.id)
                && Objects.equals(title, tab.title)
                && Objects.equals(tts, tab.tts);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, tts);
    }

    @Override
    public String toString() {
        return "SquareTab{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", tts='" + tts + '\'' +
                '}';
    }
}
