package com.baidu.duer.bot.event.payload;

/**
 * The "header" of an event sent to the host: {"namespace": ..., "name": ...}.
 */
class EventHeader {
    static final String NAMESPACE = "ai.dueros.device_interface.bot_app_sdk";

    final String namespace = NAMESPACE;
    final String name;

    EventHeader(String name) {
        this.name = name;
    }
}
