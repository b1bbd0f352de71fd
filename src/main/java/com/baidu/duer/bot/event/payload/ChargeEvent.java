package com.baidu.duer.bot.event.payload;

/**
 * The "ChargeRequired" event sent to the host as JSON: {"header": {namespace, name}, "payload": {...}}.
 */
public class ChargeEvent {
    final EventHeader header = new EventHeader("ChargeRequired");
    final ChargeRequiredEventPayload payload;

    public ChargeEvent(ChargeRequiredEventPayload payload) {
        this.payload = payload;
    }
}
