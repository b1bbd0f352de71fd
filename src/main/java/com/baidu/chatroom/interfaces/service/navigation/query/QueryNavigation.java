/*
 * Holds a voice intent as a name, query text and slots, and derives a room mode from the name. The
 * tab, room and operation getters return the fixed values -1, -1 and an empty string.
 */
package com.baidu.chatroom.interfaces.service.navigation.query;

import android.text.TextUtils;

import java.util.List;

/**
 * @describe voice intent
 */

public class QueryNavigation {
    public static final String NAVIGATION_PRE = "dueros://apk/intent?request=";

    public String name;
    public String query;
    public List<QueryNavigationSlot> slots;

    /**
     * Removes every "room_mode_" from name and parses what is left, so "room_mode_2" gives 2. A
     * null or empty name, or a remainder that is not a number, gives -1.
     */
    public int getMode() {
        try {

            if (!TextUtils.isEmpty(name)) {
                return Integer.valueOf(name.replace("room_mode_", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getTabId() {
        return -1;
    }

    public int getRoomId() {
        return -1;
    }

    public String getOperation() {
        return "";
    }

    @Override
    public String toString() {
        return "OpenIntent{" + "name='" + name + '\'' + ", query='" + query + '\'' + ", slots=" + slots
                + '}';
    }
}
