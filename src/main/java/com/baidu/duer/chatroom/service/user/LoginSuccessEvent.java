package com.baidu.duer.chatroom.service.user;

/**
 * Success event that passes the caller's code and message unchanged to the base event.
 */
public class LoginSuccessEvent extends BaseLoginEvent {

    public LoginSuccessEvent(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }
}
