package com.baidu.duer.bot.directive.payload;

/**
 * Host directive: the account was linked.
 */
public class NotifyLinkAccountSuccessPayload extends PayloadBase {
    public App app;

    public static class App extends PayloadBase {
        public String url;
        public String accessToken;
    }

    @Override
    public String toString() {
        return "NotifyLinkAccountSuccessPayload{url='" + (app == null ? null : app.url) + "'}";
    }
}
