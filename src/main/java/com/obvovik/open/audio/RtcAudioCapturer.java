package com.obvovik.open.audio;

/**
 * 音频采集器
 */
public interface RtcAudioCapturer extends RtcAudioInputListener {

    /**
     * 初始化
     * @param audioDataSource
     */
    void onCreate(RtcAudioDataSource audioDataSource);

    /**
     * 因为音频引擎针对语音处理基本都是byte[]内部存放PCM序列
     * 因此采集器传递数据的格式默认是PCM
     */
    void onSampleInfoChanged(RtcAudioSampleInfo sampleInfo);

    /**
     * 开始采集
     * @param sessionId 保留参数
     */
    void onStartCapture(String sessionId);

    /**
     * 停止采集
     */
    void onStopCapture();

    /**
     * 销毁采集器
     */
    void onDestroy();
}
