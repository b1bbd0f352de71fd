/*
 * Groups two nested holder classes, neither of which declares any member.
 */
package com.baidu.duer.bot.util;

public class AnalyticsConstants {

    /***
     * 开发者应用埋点统计数据
     * **/
    public static class BotAppEventReport {
    }

    public static class BotSdkDirectiveStatices {
    }
}
