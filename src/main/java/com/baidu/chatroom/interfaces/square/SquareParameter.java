/*
 * Mutable parameter bag for a square request: operation names the action, alongside mode, tab id,
 * page, room id and source id.
 */
package com.baidu.chatroom.interfaces.square;

public class SquareParameter {
    public static final String OPERATION_OPEN_PAGE = "open_page";
    //进入指定房间
    public static final String OPERATION_ENTER_ROOM = "enter_room";

    public int mode;
    public String operation;
    public int tabId;
    public String page;
    /**
     * room_id is an int, so an unset room reads as 0 rather than null.
     */
    public int room_id;
    public String sourceId;

    @Override
    public String toString() {
        return "SquareParameter{" +
                "operation='" + operation + '\'' +
                ", mode=" + mode +
                ", tabId=" + tabId +
                ", page='" + page + '\'' +
                ", room_id=" + room_id +
                ", sourceId='" + sourceId + '\'' +
                '}';
    }
}
