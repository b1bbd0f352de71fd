/*
 * Base payload for login-state events: a public, mutable result code and message that subclasses
 * fill in.
 */
package com.baidu.duer.chatroom.service.user;

public class BaseLoginEvent {

    public int resultCode;

    public String resultMsg;

    public BaseLoginEvent() {
    }

    public BaseLoginEvent(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

}
