/*
 * Integer view-type codes for a history list: the negative values mark different section headers,
 * and zero marks an ordinary entry.
 */
package com.baidu.chatroom.square.utils;

public class Constants {

    /**
     * 加入的房间
     */
    public static final int HISTORY_JOIN_HEADER = -1;

    /**
     * 观看记录
     */
    public static final int HISTORY_VIEW_HEADER = -2;

    /**
     * 热门房间
     */
    public static final int HISTORY_HOT_HEADER = -3;

    public static final int HISTORY_EMPTY_HEADER = -4;


    public static final int HISTORY_ITEM = 0;

}
