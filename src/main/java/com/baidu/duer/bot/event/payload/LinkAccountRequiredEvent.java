package com.baidu.duer.bot.event.payload;

/**
 * The "LinkAccountRequired" event sent to the host as JSON: {"header": {namespace, name}, "payload": {...}}.
 */
public class LinkAccountRequiredEvent {
    final EventHeader header = new EventHeader("LinkAccountRequired");
    final LinkAccountRequiredEventPayload payload;

    public LinkAccountRequiredEvent(LinkAccountRequiredEventPayload payload) {
        this.payload = payload;
    }
}
