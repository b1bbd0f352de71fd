package com.baidu.duer.chatroom.service.user;

/**
 * Login event with fixed result code 2 and message, carrying one extra string exposed through
 * getValue.
 */
public class BdussExpiredEvent extends BaseLoginEvent {

    String value;

    public BdussExpiredEvent(String value) {
        super(2, "Bduss expired");
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
