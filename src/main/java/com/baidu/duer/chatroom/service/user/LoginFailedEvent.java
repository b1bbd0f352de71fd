package com.baidu.duer.chatroom.service.user;

/**
 * Failure event that passes the caller's code and message unchanged to the base event.
 */
public class LoginFailedEvent extends BaseLoginEvent {

    public LoginFailedEvent(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }
}
