/*
 * Pair of ids, user_id and other_id, that several payloads embed.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

public class UserBean {
    public String user_id;
    public String other_id;
}
