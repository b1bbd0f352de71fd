/*
 * User details returned for a list of ids. Unlike in Audience, the id, status and type are all
 * strings here. user_id maps onto userId through SerializedName.
 */
package com.baidu.chatroom.interfaces.service.chatvideo;

import com.google.gson.annotations.SerializedName;

public class UserBean {
    @SerializedName("user_id")
    public String userId;
    public String nickname;
    public String avatar;
    public String status;
    public String type;

    @Override
    public String toString() {
        return "UserBean{" +
                "userId='" + userId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

}
