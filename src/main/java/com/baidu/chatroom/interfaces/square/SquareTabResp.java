/*
 * Response holding the square's tab list and the polling interval for refreshing it; both fields
 * are public and mutable.
 */
package com.baidu.chatroom.interfaces.square;

import java.util.List;

public class SquareTabResp {

    public List<SquareTab> tabs; // 返回数据
    public int refresh_interval;  // 轮询间隔

    @Override
    public String toString() {
        return "SquareTabResp{" +
                "tabs=" + tabs +
                ", refresh_interval=" + refresh_interval +
                '}';
    }
}
