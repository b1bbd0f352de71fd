/*
 * Describes the signed-in chat account: its identity, display data, a status code drawn from the
 * constants below, and an access token with its expiry.
 */
package com.baidu.chatroom.interfaces.service.account;

import com.baidu.chatroom.interfaces.base.ErrorCode;

public class ChatAccount extends ErrorCode {
    /**
     * This is 0, the int default, so an account whose status was never set reads as unknown.
     */
    public static final int STATUS_UNKOWN = 0;

    /*正常*/
    public static final int STATUS_NORMAL = 1;

    /*禁用*/
    public static final int STATUS_DISABLE = 2;

    /*删除*/
    public static final int STATUS_DELETE = 3;

    public String userId;

    public String nickName;

    public String avatar;

    public int status;

    /**
     * volatile, so a token written on one thread is seen by readers on other threads without
     * locking.
     */
    public volatile String token;

    public long tokenExpiredAt;

    @Override
    public String toString() {
        // The labels use the snake_case server names rather than the Java field names.
        return "ChatAccount{" +
                "user_id='" + userId + '\'' +
                ", nickname='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", status=" + status +
                ", token='" + token + '\'' +
                ", token_expired_at=" + tokenExpiredAt +
                '}';
    }
}
