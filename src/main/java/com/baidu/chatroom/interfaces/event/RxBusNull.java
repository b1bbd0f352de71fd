package com.baidu.chatroom.interfaces.event;

/**
 * The empty payload of RxBus events that carry only their tag.
 */
public final class RxBusNull {
    public static final RxBusNull INSTANCE = new RxBusNull();

    private RxBusNull() {
    }
}
