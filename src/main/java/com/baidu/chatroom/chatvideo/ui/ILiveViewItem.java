/*
 * Contract for a live seat view that can be named and positioned, switch between a video layout
 * and an RTMP stream, mute audio and video separately, expose its view and reset.
 */
package com.baidu.chatroom.chatvideo.ui;

import android.view.View;

import com.baidu.chatroom.chatvideo.ChatRoomVideoLayout;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBean;

public interface ILiveViewItem {
    void setName(String name);

    void setPos(int pos);

    void changeToVideoView(ChatRoomVideoLayout videoLayout);

    void changeToRtmp(RtmpBean rtmpBean);

    void muteAudio();

    void unMuteAudio();

    void muteVideo();

    void unMuteVideo();

    View getContentView();

    void reset();
}
