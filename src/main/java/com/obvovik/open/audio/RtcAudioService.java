package com.obvovik.open.audio;

import com.obvovik.router.AsyncService;

/**
 * Entry point for external audio: listeners, capturer, renderer, stream type and PCM sample
 * formats for both directions.
 */
public interface RtcAudioService extends AsyncService {

    /**
     * 设置音频输出监听器
     *<p>
     * 输出设备的变化将通过该监听器返回。
     *</p>
     * @param outputListener 音频输出回调接口{@link RtcAudioOutputListener}
     */
    void setAudioOutputListener(RtcAudioOutputListener outputListener);

    /**
     * 设置音频输入监听回调
     * @param inputListener {@link RtcAudioInputListener}
     */
    void setAudioInputListener(RtcAudioInputListener inputListener);

    /**
     * The input side also fixes the channel count and an encoder value, while the output side
     * takes only rate and bit depth. RtcAudioSampleInfo accepts only 16-bit.
     */
    void setAudioInputSampleInfo(int sampleRateInHz, int sampleBit, int channels, int encoder);

    /**
     * 打开或者关闭扬声器
     * @param enable 为true，打开扬声器，反之关闭扬声器。
     */
    void enableSpeaker(boolean enable);

    /**
     * 启动耳机管理器
     * @return true启动成功，否则启动失败
     */
    boolean enableHeadsetManager();

    /**
     * 为当前的AudioManager请求音频焦点
     */
    void requestAudioFocus();

    /**
     * 该API提供扬声器或者听筒切换控制
     * @param enable 为true切换到扬声器，反之切换到听筒。
     */
    void setSpeakerphoneOn(Boolean enable);

    /**
     * 设置音频外部渲染器
     * @param renderer
     */
    void setAudioRenderer(RtcAudioRenderer renderer);

    /**
     * 设置音频外部采集器
     * @param capturer
     */
    void setAudioCapturer(RtcAudioCapturer capturer);

    /**
     * 设置输出音频通道号
     * @param streamType
     */
    void setAudioOutputStreamType(int streamType);

    /**
     * 配置音频输出端的音频采样信息
     * @param sampleRateInHz 音频采样率
     * @param sampleBit 音频采样精度，音频引擎针对语音处理基本都是byte[]内存PCM序列
     */
    void setAudioOutputSampleInfo(int sampleRateInHz, int sampleBit);
}
