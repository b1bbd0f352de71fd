package com.obvovik.open.audio;

/**
 * Like RtcAudioCapturer, this receives the data source in onCreate. Unlike it, it also gets stream
 * type and mute changes.
 */
public interface RtcAudioRenderer {

    /**
     * 初始化
     * @param audioDataSource
     */
    void onCreate(RtcAudioDataSource audioDataSource);

    /**
     * 因为音频引擎针对语音处理基本都是byte[]内部存放PCM序列
     * 因此渲染器接收传递数据的格式默认是PCM
     */
    void onSampleInfoChanged(RtcAudioSampleInfo sampleInfo);

    /**
     * 开始渲染
     * @param session 保留参数
     */
    void onStartRender(String session);

    /**
     * 通道类型变化回调
     * @param outputStreamType
     */
    void onStreamTypeChanged(final int outputStreamType);

    /**
     * 设置静音
     * @param mute
     */
    void onSpeakerMuteChange(boolean mute);

    /**
     * 停止渲染
     */
    void onStopRender();

    /**
     * 销毁渲染器
     */
    void onDestroy();
}
