/*
 * Click callback that receives an index, an RtcVideoView and the clicked View.
 */
package com.baidu.chatroom.chatvideo.ui;

import android.view.View;

import com.obvovik.open.video.RtcVideoView;

public interface CompetitiveMicListener {
    void onClick(int index, RtcVideoView rtcVideoView, View view);
}
