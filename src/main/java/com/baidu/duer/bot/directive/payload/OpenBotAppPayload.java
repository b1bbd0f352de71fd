/*
 * Carries an open-app payload: a string map of params, packageName, token and action. toString
 * prints only token and params, so packageName and action never appear in its output.
 */
package com.baidu.duer.bot.directive.payload;

import java.util.HashMap;

public class OpenBotAppPayload extends PayloadBase {
    //跳转信息
    public HashMap<String, String> params;
    public String packageName;
    public String token;
    public String action;

    @Override
    public String toString() {
        return "OpenBotAppPayload{" +
                "token='" + token + '\'' +
                ", params=" + params +
                '}';
    }

    public enum MEMBERSHIP {YES, NO};
    public enum ENABLEJUMPQUEUE {OPEN, CLOSE};
}
