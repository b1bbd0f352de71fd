/*
 * User profile for fastjson (de)serialization. JSONField maps the snake_case keys user_name,
 * nickname, head_img, dumi_id and user_id onto these fields.
 */
package com.baidu.duer.chatroom.service.user;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DumiUserInfo implements Serializable {

    @JSONField(name = "user_name")
    public String userName;

    @JSONField(name = "nickname")
    public String nickName;

    /**
     * phone, email and gender have no annotation, so fastjson matches them by field name.
     */
    public String phone;

    public String email;

    @JSONField(name = "head_img")
    public String headImg;

    public int gender;

    @JSONField(name = "dumi_id")
    public String dumiId;

    @JSONField(name = "user_id")
    public String userId;

    /**
     * Prints only dumiId, nickName and userName.
     */
    @Override
    public String toString() {
        return "DumiUserInfo{" +
                "dumiId='" + dumiId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
