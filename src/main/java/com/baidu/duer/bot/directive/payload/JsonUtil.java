package com.baidu.duer.bot.directive.payload;

/**
 * The app's Gson helper (toJson, toObject) plus rawToPayload for the host's payload strings.
 */
public class JsonUtil extends com.baidu.chatroom.common.utils.JsonUtil {

    /** The payload parsed into type, or null when raw is null or not valid for it. */
    public static <T> T rawToPayload(String raw, Class<T> type) {
        return raw == null ? null : toObject(raw, type);
    }
}
