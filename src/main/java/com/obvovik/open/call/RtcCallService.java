/*
 * Operations for controlling calls: answering, rejecting, making and dropping them, muting,
 * changing mode and layout, managing conferees, playing sounds and registering listeners. It
 * extends RtcCallEventService, so implementations also send buzzer and camera events. Calls are
 * picked by an int callIndex, the field that RtcCallIntent and RtcCallStateInfo also carry.
 */
package com.obvovik.open.call;

import com.obvovik.open.RtcUri;

public interface RtcCallService extends RtcCallEventService {

    void rejectIncomingCall(int callIndex, String reason);

    void dialDTMF(RtcUri remoteUri, String digit);

    void setObservedChangedListener(RtcObservedChangedListener observedChangedListener);

    void setIncomingCallListener(RtcIncomingCallListener listener);

    void answerCall(int callIndex, boolean canConnectWhileAudio, RtcCallMode connectMode);

    RtcMakeCallResult makeCall(RtcCallIntent callIntent);

    void forwardPSTN();

    void dropCall();

    @Deprecated
    void dropCallWithTimeOut();

    /**
     * 静音命令
     * @param isMute 为true,打开静音，反之关闭静音
     */
    void muteAudio(boolean isMute);

    /**
     * 设置当前是否禁止摄像头
     * @param mute 为true为禁掉，反之在编码中包括视频。
     */
    void muteVideo(boolean mute);

    /**
     * 用于将视频合入一个视频通道发送
     * @param sharedLayout
     */
    void forceTargetLayout(int sharedLayout);

    /**
     * 切换呼叫模式
     * @param changeCallMode
     */
    void changeCallMode(RtcCallMode changeCallMode);

    /**
     * Takes varargs, so a caller may pass zero, one or many URIs; passing none yields an empty
     * array.
     */
    void cancelConferee(RtcUri... cancelUri);

    void addConferee(RtcConferee... conferee);

    void addCallStatusListener(RtcCallStatusListener statusListener);

    void removeCallStatusListener(RtcCallStatusListener statusListener);

    void requestConfereeLayout();

    void startPlayingSound(String sound);

    void stopPlayingSound(String sound);
}
