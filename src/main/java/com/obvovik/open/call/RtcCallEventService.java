package com.obvovik.open.call;

import com.obvovik.open.RtcUri;
import com.obvovik.router.AsyncService;

/**
 * RtcCallService extends this, so these two outgoing events are sent through the call service.
 */
public interface RtcCallEventService extends AsyncService {

    /**
     * 发起门铃按钮事件
     * @param buzzerUri 接收来电方
     */
    void sendBuzzerEvent(RtcUri buzzerUri);

    /**
     * 摄像头开启事件
     * @param enable 为true摄像头是开启，反之是关闭。
     */
    void sendCameraEvent(boolean enable);
}
