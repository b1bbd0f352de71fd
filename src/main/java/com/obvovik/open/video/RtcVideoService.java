package com.obvovik.open.video;

import com.obvovik.router.AsyncService;

/**
 * Camera and capture control. The filter from getVideoFilter manages its watermark and skin-whiten
 * ids as RtcVideoFilter describes.
 */
public interface RtcVideoService extends AsyncService {
    /**
     * 设置视频数据采集器
     * @param capturer 视频数据采集器，为空后，SDK将会走默认的Camera2 + SurfaceView 采集逻辑
     */
    void setVideoCapture(RtcVideoCapturer capturer);

    /**
     * 设置视频数据采集监听器；
     * 由RtcVideoCapturer对象内部调用
     */
    void setVideoInputListener(RtcVideoInputListener listener);

    /**
     * 获取视频滤镜器
     */
    RtcVideoFilter getVideoFilter();

    /**
     * 请求打开摄像头
     *
     */
    void requestCamera();

    /**
     * 释放摄像头
     */
    void releaseCamera();

    /**
     * 切换摄像头
     *
     */
    void switchCamera();

    /**
     * 更新预览方向
     *
     * @param degree video degree
     */
    void updatePreviewOrientation(int degree);
}
