/*
 * Declares the asynchronous live-streaming service. A caller joins or starts a live session for a
 * conference URI, choosing a media mode and passing a status listener. While the session runs, the
 * caller may toggle the local camera and microphone, switch the display mode, send messages and
 * take a local snapshot, then ends it with exitLive. Incoming messages reach the listener
 * registered through setMessageListener.
 */
package com.obvovik.open.live;

import com.obvovik.open.uri.RtcConferenceUri;
import com.obvovik.router.AsyncService;

public interface RtcLiveService extends AsyncService {
    enum LiveMode {
        AudioVideo,
        AudioOnly
    }

    enum DisplayMode {
        TvWall,
        Focus
    }

    /**
     * 加入直播
     *
     * @param uri 房间号码UID
     */
    void joinLive(RtcConferenceUri uri, LiveMode mode, RtcLiveStatusListener statusListener);

    /**
     * 开启直播
     *
     * @param uri 房间号码UID
     */
    void startLive(RtcConferenceUri uri, LiveMode mode, RtcLiveStatusListener statusListener);

    /**
     * 退出直播
     */
    void exitLive();

    /*
     * 关注主播
     *
     */
    void attentionAnchor(int joinId);

    /**
     * 开关本机摄像头
     *
     * @param bool 是否关闭摄像头
     */
    void muteVideo(boolean bool);

    void muteAudio(boolean bool);

    /**
     * 切换观看模式
     */
    void changeDisplayMode(DisplayMode mode);

    void sendWsMessage(int msgId, String type, String msgContent);

    void setMessageListener(RtcLiveMessageListener messageListener);

    /**
     * 截屏 截取本地屏幕视频
     */
    byte[] takeLocalPicture();
}
