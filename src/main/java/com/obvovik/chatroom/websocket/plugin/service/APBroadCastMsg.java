package com.obvovik.chatroom.websocket.plugin.service;

/**
 * A broadcast sent over the room websocket (message type 40): its kind, a unique id and the JSON
 * content.
 */
public class APBroadCastMsg {
    public int type;
    public String msgid;
    public String content;
}
