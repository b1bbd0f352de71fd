package com.baidu.duer.chatroom.service.user;

/**
 * Logout event whose result code and message stay at their defaults, 0 and null.
 */
public class LogoutEvent extends BaseLoginEvent {

    public boolean silentLogout;

    public LogoutEvent(boolean silentLogout) {
        this.silentLogout = silentLogout;
    }
}
