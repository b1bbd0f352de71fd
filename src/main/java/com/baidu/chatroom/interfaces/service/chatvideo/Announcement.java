/*
 * Announcement text with its rotation timing, both times in seconds as the JSON key names show.
 * Gson maps the snake_case keys onto the camelCase fields.
 */
package com.baidu.chatroom.interfaces.service.chatvideo;

import com.google.gson.annotations.SerializedName;

public class Announcement {
    /**
     * 公告内容
     */
    public String content;

    /**
     * 公告轮播间隔
     */
    @SerializedName("show_interval_seconds")
    public int showIntervalSeconds;

    /**
     * 每次播放公告的时长
     */
    @SerializedName("show_seconds")
    public int showSeconds;
}
