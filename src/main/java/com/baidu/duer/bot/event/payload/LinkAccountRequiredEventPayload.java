package com.baidu.duer.bot.event.payload;

import com.baidu.duer.bot.directive.payload.PayloadBase;

/**
 * Asks the host to link the user's account for the given package.
 */
public class LinkAccountRequiredEventPayload extends PayloadBase {
    public String packageName;
}
