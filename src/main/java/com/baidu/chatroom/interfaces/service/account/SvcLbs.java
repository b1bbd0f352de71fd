/*
 * Location lookup response naming an API server and an expire value. Its toString also prints the
 * inherited errorCode and userMessage.
 */
package com.baidu.chatroom.interfaces.service.account;

import com.baidu.chatroom.interfaces.base.ErrorCode;

public class SvcLbs extends ErrorCode {

    public String apiServer;

    public int expire;

    @Override
    public String toString() {
        return "SvcLbs{" +
                "apiServer='" + apiServer + '\'' +
                ", expire=" + expire +
                ", errorCode=" + errorCode +
                ", userMessage='" + userMessage + '\'' +
                '}';
    }
}
