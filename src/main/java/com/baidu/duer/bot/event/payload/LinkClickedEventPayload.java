package com.baidu.duer.bot.event.payload;

import com.baidu.duer.bot.directive.payload.PayloadBase;

/**
 * A link the app reports as clicked, e.g. dueros://{botId}/pay?...
 */
public class LinkClickedEventPayload extends PayloadBase {
    public String url;

    @Override
    public String toString() {
        return "LinkClickedEventPayload{url='" + url + "'}";
    }
}
