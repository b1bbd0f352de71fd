/*
 * One audience member as sent by the server. No SerializedName is used, so the field names must
 * match the JSON keys exactly. user_id is an int here, unlike the String ids in UserBean.
 */
package com.baidu.chatroom.interfaces.service.chatvideo;

public class Audience {
    public String avatar;
    public String nickname;
    public int status;
    public int type;
    public int user_id;

    @Override
    public String toString() {
        return "Audience{" +
                "avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", status=" + status +
                ", type=" + type +
                ", user_id=" + user_id +
                '}';
    }
}
