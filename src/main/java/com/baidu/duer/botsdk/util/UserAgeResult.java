package com.baidu.duer.botsdk.util;

/**
 * Answer of RequestBotSdkUtil.requestUserAgeInfo: the server's status (or -1 / the HTTP code on
 * failure), its message, and the certified data as the server sent it.
 */
public class UserAgeResult {
    public int status;
    public String msg;
    public Object data;

    @Override
    public String toString() {
        return "UserAgeResult{status=" + status + ", msg='" + msg + "', data=" + data + "}";
    }
}
