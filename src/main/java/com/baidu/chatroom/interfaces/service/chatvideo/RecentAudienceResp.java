/*
 * Response listing recent Audience entries for one room; room_no is read under its own JSON name.
 */
package com.baidu.chatroom.interfaces.service.chatvideo;

import java.util.List;

public class RecentAudienceResp {
    public List<Audience> audience;
    public String room_no;

    @Override
    public String toString() {
        return "RecentAudienceResp{" +
                "audience=" + audience +
                ", room_no='" + room_no + '\'' +
                '}';
    }
}
