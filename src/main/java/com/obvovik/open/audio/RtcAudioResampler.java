/*
 * Splits interleaved 16-bit PCM into one buffer per channel, and converts sample rate through
 * native code. The constructor skips native setup when the input and output rates match. In that
 * case resampling returns 0 and leaves the output buffer untouched. channelSplit fixes its buffer
 * shape on the first call and reuses it until destroy, which also releases the native handle.
 */
package com.obvovik.open.audio;

import com.obvovik.log.Loggers;

import java.util.logging.Logger;

/**
 * 音频重采样器。
 *<p>
 * 该重采样器支持多通道音频数据的解通道及采样率转换，
 * 仅支持16bit PCM音频格式。
 */
public class RtcAudioResampler {

    private static Logger LOGGER = Loggers.getLogger("RtcAudioResampler");

    /**
     *用于记录创建重采样器实例的类指针
     */
    private int mNativeFilterInJavaObj = 0;
    /**
     *存储解通道数据。
     */
    private byte[][] outBuffers;
    /**
     * 重采样的输入音频采样率
     */
    private final int inSampleRate;

    /**
     * 重采样器的构造函数。
     */
    public RtcAudioResampler(int inSampleRate, int outSampleRate) {
        this.inSampleRate = inSampleRate;
        LOGGER.info("create, inSampleRate="+inSampleRate+", outSampleRate="+outSampleRate);
        if(inSampleRate == outSampleRate) {
            return;
        }
        nativeCreate(inSampleRate, outSampleRate);
    }

    /**
     * 实现音频数据外部解通道，将byte数组的多通道音频数据解成多通道.
     * 输出的音频数据采样率和输入的采样率一致。
     * @param inBuffers 音频数据输入源，支持单通道和多通道音频数据。
     * @param length 输入音频的长度。
     * @param channels 输入音频的通道数。
     * @throws IllegalArgumentException 非法参数异常
     */
    public byte[][] channelSplit(byte[] inBuffers, int length, int channels) throws IllegalArgumentException {
        // frameLength is bytes per channel: 640 bytes of stereo give 320 bytes, or 160 samples,
        // per channel. channels must be at least 1, since zero divides by zero.
        int frameLength = length / channels;
        if(outBuffers == null) this.outBuffers = new byte[channels][frameLength];
        // The same arrays are returned on every call, so a caller must copy or consume them before
        // the next split. A different channel count or length throws until destroy clears the
        // buffers.
        if(this.outBuffers.length != channels || this.outBuffers[0].length != frameLength) {
            throw new IllegalArgumentException("the resampler input sample info not supported dynamic changes");
        }

        // length: 16 PCM
        for(int i = 0; i < frameLength>>1; i++) {
            // index is the byte offset of sample i inside a channel, and baseIn is the offset of
            // that frame in the interleaved input. For stereo at i = 1, channel 0 takes bytes 4
            // and 5 and channel 1 takes bytes 6 and 7.
            int index = i << 1;
            int baseIn = index * channels;
            for(int j = 0; j < channels; j++) {
                outBuffers[j][index] = inBuffers[baseIn + (j << 1)];
                outBuffers[j][index + 1] = inBuffers[baseIn + (j << 1) + 1];
            }
        }
        return outBuffers;
    }

    /**
     * 释放重采样器资源。<p/>
     * 注意：当不使用该类进行音频重采样时，必须调用该方法释放资源。
     */
    public void destroy() {
        // Resetting the handle to 0 makes a second destroy a no-op and turns later resampling
        // calls into returns of 0.
        if(mNativeFilterInJavaObj != 0) {
            nativeDestroy(mNativeFilterInJavaObj);
            mNativeFilterInJavaObj = 0;
        }
        if(outBuffers != null) outBuffers = null;
    }

    /**
     * 实现音频数据的重采样，将byte数组的音频数据转换成输出的采样率。
     * @param inBuffer 音频数据输入源。
     * @param length 输入音频的长度。
     * @param frameDuration 输入音频的时长，单位：毫秒。
     * @param outBuffer 音频数据输出源。
     * @return 成功时返回实际输出音频数据的长度。
     */
    public int resampling(byte[] inBuffer, int length, int frameDuration, byte[] outBuffer) throws IllegalArgumentException {
        // A zero handle returns 0 before the duration check, so with equal rates a bad duration is
        // not reported. Otherwise 20 ms passes the check and 25 ms throws.
        if(mNativeFilterInJavaObj == 0) return 0;
        if(frameDuration%10 != 0) {
            throw new IllegalArgumentException("the resampler input frame duration must be an integer multiple of 10 milliseconds");
        }
        return nativeResampling(mNativeFilterInJavaObj, inBuffer, length, outBuffer, frameDuration);
    }

    /**
     * 调用该函数将创建重采样器实例。
     * @param inSampleRate 重采样的输入音频采样率。
     * @param outSampleRate 重采样的输出音频采样率。
     */
    private native void nativeCreate(int inSampleRate, int outSampleRate);
    private native int nativeResampling(int filterInJavaObj, byte[] in, int length, byte[] out, int frameDuration);
    private native void nativeDestroy(int filterInJavaObj);
}
