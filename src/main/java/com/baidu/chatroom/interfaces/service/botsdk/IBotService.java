/*
 * Bot contract covering speech output, switching wake-up on and off, a VIP purchase entry and
 * camera access. A camera open request is answered through ICameraStatusListener with a success
 * flag. Status changes go to listeners that are added and removed separately. A BotServiceLister
 * is notified when registration succeeds.
 */
package com.baidu.chatroom.interfaces.service.botsdk;

import com.baidu.chatroom.interfaces.service.IBaseService;

public interface IBotService extends IBaseService{

    /**
     * 语音合成
     * @param text 合成文本
     */
    void playTTS(String text);

    /**
     * 启用唤醒
     */
    void enableWakeUp();

    /**
     * 禁用唤醒
     */
    void disableWakeUp();

    /**
     * 购买小度VIP
     */
    void gotoBuyXiaoduVIP();

    /**
     * 申请打开摄像头
     */
    void requestOpenCamera(ICameraStatusListener listener);

    /**
     * 注册摄像头状态改变监听
     */
    void addCameraStatusChangeListener(ICameraStatusChangeListener listener);

    /**
     * 移除摄像头状态改变监听
     */
    void removeCameraStatusChangeListener(ICameraStatusChangeListener listener);

    void setBotServiceLister(BotServiceLister listener);

    /**
     * Receives the outcome of a requestOpenCamera call.
     */
    interface ICameraStatusListener {
        void onCameraStatus(boolean success);
    }

    /**
     * Receives camera status changes while it is registered through addCameraStatusChangeListener.
     */
    interface ICameraStatusChangeListener {
        void onCameraStatusChanged(boolean status);
    }

    interface BotServiceLister {
        void onRegisterSucceed();
    }
}
