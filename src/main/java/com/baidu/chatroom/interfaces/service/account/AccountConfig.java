/*
 * Response model whose nickname_update_interval value Gson reads into a String, alongside the
 * inherited error fields.
 */
package com.baidu.chatroom.interfaces.service.account;

import com.baidu.chatroom.interfaces.base.ErrorCode;
import com.google.gson.annotations.SerializedName;

public class AccountConfig extends ErrorCode {

    @SerializedName("nickname_update_interval")
    public String nicknameUpdateInterval;
}
