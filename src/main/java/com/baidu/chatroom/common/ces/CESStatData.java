/*
 * Holds string constants only, split into six nested static groups. Five groups carry event-name
 * strings and DataKey carries key strings. Nothing here builds or sends data, and callers read the
 * fields through the nested class names, such as
 * CESStatData.ChatVideo.CHATROOM_ENTER_ROOM_SUCCESS.
 */
package com.baidu.chatroom.common.ces;

/**
 * The outer class is final and has no members of its own, so it serves only as a namespace for the
 * nested groups.
 */
public final class CESStatData {

    /**
     * Event strings whose values start with chatroom_square or chatroom_my, plus
     * chatroom_enter_square. Each value is the constant's name in lower case, so a new entry
     * should keep that pattern.
     */
    public static class HomePage {
        public static String CHATROOM_ENTER_SQUARE = "chatroom_enter_square";
        public static String CHATROOM_SQUARE_CLICKED_TAB = "chatroom_square_clicked_tab";
        public static String CHATROOM_SQUARE_CLICKED_ROOM = "chatroom_square_clicked_room";
        public static String CHATROOM_SQUARE_CLICKED_MUTE = "chatroom_square_clicked_mute";
        public static String CHATROOM_SQUARE_CLICKED_MY = "chatroom_square_clicked_my";
        public static String CHATROOM_SQUARE_SCROLL_DOWN = "chatroom_square_scroll_down";
        public static String CHATROOM_MY_WATCH_HISTORY = "chatroom_my_watch_history";
        public static String CHATROOM_MY_JOIN_HISTORY = "chatroom_my_join_history";
    }

    /**
     * Largest group: room entry and exit, button clicks inside a room, and the three pay-dialog
     * outcomes of appear, confirm and cancel.
     */
    public static class ChatVideo {
        public static String CHATROOM_ENTER_ROOM_SUCCESS = "chatroom_enter_room_success";
        public static String CHATROOM_LEAVE_ROOM_SUCCESS = "chatroom_leave_room_success";
        public static String CHATROOM_ROOM_CLICKED_MUTE = "chatroom_room_clicked_mute";
        public static String CHATROOM_ROOM_CLICKED_CLOSE = "chatroom_room_clicked_close";
        public static String CHATROOM_ROOM_CLICKED_SHARE = "chatroom_room_clicked_share";
        public static String CHATROOM_ROOM_CLICKED_CHANGED_VIEW = "chatroom_room_clicked_changed_view";
        public static String CHATROOM_ROOM_CLICKED_JOIN = "chatroom_room_clicked_join";
        public static String CHATROOM_ROOM_CLICKED_CHANGED_ROOM = "chatroom_room_clicked_changed_room";
        public static String CHATROOM_ROOM_LEAVE_JOIN_SUCCESS = "chatroom_room_leave_join_success";
        public static String CHATROOM_ROOM_JOIN_SUCCESS = "chatroom_room_join_success";
        public static String CHATROOM_ROOM_CLICKED_JOINVIEW = "chatroom_room_clicked_joinview";
        public static String CHATROOM_ROOM_CONFIRM_PAY = "chatroom_room_confirm_pay";
        public static String CHATROOM_ROOM_CANCEL_PAY = "chatroom_room_cancel_pay";
        public static String CHATROOM_ROOM_PAY_DIALOG_APPEAR = "chatroom_room_pay_dialog_appear";
    }

    /**
     * Three strings that split one dialog into its appear, confirm and cancel outcomes.
     */
    public static class Camera {
        public static String CHATROOM_CAMERA_DIALOG_APPEAR = "chatroom_camera_dialog_appear";
        public static String CHATROOM_CAMERA_DIALOG_CONFIRM = "chatroom_camera_dialog_confirm";
        public static String CHATROOM_CAMERA_DIALOG_CANCEL = "chatroom_camera_dialog_cancel";
    }

    /**
     * Single event name, paired with DataKey.RTMP_QUALITY, which differs from it only by the
     * chatroom_ prefix.
     */
    public static class Rtmp {
        public static String CHATROOM_RTMP_QUALITY = "chatroom_rtmp_quality";
    }

    /**
     * Single event name; its value is the lower-cased constant name like the rest.
     */
    public static class Account {
        public static String CHATROOM_ACCOUNT_PARAM_ERROR = "chatroom_account_param_error";
    }

    /**
     * Key strings rather than event names. Most of them are snake_case, the same style as the
     * CESContentModel and CESDataModel JSON field names.
     */
    public static class DataKey {
        public static String ROOM_NO = "room_no";
        public static String TARGET_UID = "target_uid";
        /**
         * IS_ROOM_OWNER and IS_VIEWER are the only values in camel case, so a change to
         * underscores changes the literal key text.
         */
        public static String IS_ROOM_OWNER = "isRoomOwner";
        public static String IS_VIEWER = "isViewer";
        public static String MUTE_STATUS = "mute_status";
        public static String RTMP_QUALITY = "rtmp_quality";
        public static String WHERE_CAMERA_DIALOG_APPEAR = "where_camera_dialog_appear";
        public static String HOME_TAB_ID = "home_tab_id";
        public static String CAMERA_STATUS = "camera_status";
        public static String HOME_UI_POSITION = "home_ui_position";
    }

}
