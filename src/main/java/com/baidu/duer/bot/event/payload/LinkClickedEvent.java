package com.baidu.duer.bot.event.payload;

/**
 * The "LinkClicked" event sent to the host as JSON: {"header": {namespace, name}, "payload": {...}}.
 */
public class LinkClickedEvent {
    final EventHeader header = new EventHeader("LinkClicked");
    final LinkClickedEventPayload payload;

    public LinkClickedEvent(LinkClickedEventPayload payload) {
        this.payload = payload;
    }
}
