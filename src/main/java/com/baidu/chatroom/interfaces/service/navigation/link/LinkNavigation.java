/*
 * Holds a navigation request as an operation string plus a list of ParamItem name/value entries,
 * and turns those entries into typed values. Each parameter getter goes through getParamValue,
 * which scans params in order. The numeric getters parse the value and fall back to a default when
 * it is missing or not a number. NAVIGATION_PRE and the operation and name constants give the
 * strings that requests are built from and matched against.
 */
package com.baidu.chatroom.interfaces.service.navigation.link;

import java.util.List;
import java.util.logging.Logger;

public class LinkNavigation {
    /**
     * Marked transient so the logger is skipped when the object is serialized.
     */
    private transient Logger LOOGER = Logger.getLogger("NavigationLink"); // not part of the parsed link
    /**
     * 协议前缀
     */
    public static final String NAVIGATION_PRE = "chatroom://goto_chatroom?request=";
    /**
     * 进入房间
     */
    public static final String ENTER_ROOM = "enter_room";

    /**
     * 打开页面
     */
    public static final String OPEN_PAGE = "open_page";


    public static final String NAME_PAGE = "page";
    public static final String NAME_MODE = "mode";
    public static final String NAME_TABID = "tabId";
    public static final String NAME_ROOMID = "roomId";
    public static final String NAME_SOURCEID = "sourceId";


    public String operation;
    public List<ParamItem> params;

    /**
     * Scans in list order and returns the value of the first item whose name equals the argument,
     * so with a duplicate name the earlier value wins. A null name or no match returns null.
     * params must be set before this is called, or the loop throws.
     */
    public String getParamValue(String name) {
        for (ParamItem item : params) {
            if (name != null && name.equals(item.name)) {
                return item.value;
            }
        }
        return null;
    }

    /**
     * A missing or non-numeric mode makes Integer.valueOf throw; the exception is caught and the
     * result defaults to 1. For example, mode "2" gives 2, and no mode gives 1.
     */
    public int getMode() {
        try {
            return Integer.valueOf(getParamValue(NAME_MODE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }


    /**
     * Uses the same parse-or-default pattern with -1 as the fallback, so tabId "abc" or an absent
     * tabId gives -1.
     */
    public int getTabId() {
        try {
            String tabid = getParamValue(NAME_TABID);
            LOOGER.info("getTabId the tabId is=" + tabid);
            return Integer.valueOf(tabid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Parses roomId the same way, so -1 means it was absent or could not be parsed.
     */
    public int getRoomId() {
        try {
            String roomId = getParamValue(NAME_ROOMID);
            LOOGER.info("getRoomId the tabId is=" + roomId);
            return Integer.valueOf(roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    public String getOperation() {
        LOOGER.info("getOperation the operation is=" + operation);
        return operation;
    }

    public String getSourceId() {
        return getParamValue(NAME_SOURCEID);
    }


    @Override
    public String toString() {
        return "NavigationLink{" + "operation='" + operation + '\'' + ", params=" + params + '}';
    }
}
