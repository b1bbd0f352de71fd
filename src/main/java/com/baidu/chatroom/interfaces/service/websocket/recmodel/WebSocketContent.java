/*
 * Generic envelope for a websocket message. It holds msgType, read from the msg_type JSON key, and
 * a data payload of type T. A caller can compare msgType with the constants below to choose which
 * payload class T should be before reading data.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

import com.google.gson.annotations.SerializedName;

public class WebSocketContent<T> {
    @SerializedName("msg_type")
    public String msgType;
    public T data;


    /**
     * The msg_type values are plain strings, so comparing them with msgType must use equals rather
     * than ==, and case and underscores must match exactly.
     */
    public static final String MSG_TYPE_GRAP = "grab";
    public static final String MSG_TYPE_KICKMIC = "kickmic";
    public static final String MSG_TYPE_GRAP_TIME_OUT = "grab_timeout";
    public static final String MSG_TYPE_KICKOUTROOM = "kickoutroom";
    public static final String MSG_TYPE_KICKLOGIN = "kicklogin";
    public static final String MSG_TYPE_CLOSEROOM = "closeroom";
    public static final String MSG_TYPE_BESILENT = "besilent";
    public static final String MSG_TYPE_STREAM_TYPE_CHANGE = "stream_type_change";
    public static final String MSG_TYPE_ENTER = "enter";// 进出用户
    public static final String MSG_TYPE_EXIT = "exit";// 进出用户
    public static final String MSG_TYPE_PRESENTATION = "presentation";// 设置演讲用户
    public static final String MSG_TYPE_SILENT = "silent";
    public static final String MSG_TYPE_LIVE = "live";
    public static final String MSG_TYPE_PING = "ping";
    public static final String MSG_TYPE_SET_STREAM_TYPE = "set_stream_type";
}
