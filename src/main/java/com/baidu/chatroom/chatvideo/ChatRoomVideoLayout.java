/*
 * Pairs one RtcConfereeLayout with a seat position, starting at -1, and the uid it shows, starting
 * null until setUid is called.
 */
package com.baidu.chatroom.chatvideo;

import com.obvovik.open.video.RtcConfereeLayout;

/**
 * 视频布局管理类
 */
public class ChatRoomVideoLayout {
    public RtcConfereeLayout mLayout;
    public int pos = -1;
    /**
     * 该视图对应的uid
     */
    public String mUid = null;

    public ChatRoomVideoLayout(RtcConfereeLayout layout) {
        this.mLayout = layout;
    }

    public void setUid(String uid) {
        mUid = uid;
    }
}
