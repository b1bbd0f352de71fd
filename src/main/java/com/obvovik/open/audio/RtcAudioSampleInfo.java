/*
 * Immutable description of a PCM audio format and its frame size, compared by value and passed
 * across Parcels through Java serialization. Every constructor funnels into the five-argument one.
 * That constructor rejects any sample width other than 16 bits and derives frameBufferSize from
 * the rest, so equal inputs always give equal objects and hash codes.
 */
package com.obvovik.open.audio;

import android.media.AudioFormat;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

/**
 * 音频采样描述
 */
public final class RtcAudioSampleInfo implements Parcelable, Serializable {

    /**
     * Mirrors the Android encoding constant for 16-bit PCM, the only width the constructor
     * accepts.
     */
    public static final int ENCODING_PCM_16BIT = AudioFormat.ENCODING_PCM_16BIT;

    public final int sampleRateInHz;            // 采样率
    public final int sampleBit;                 // 采样精度 bit
    public final int channels;                  // 通道数
    public final int channelIndex;              // 通道号
    public final int frameDuration;             // 帧时长 毫秒
    public final int frameBufferSize;

    /**
     * Defaults to one channel at channel index 0.
     */
    public RtcAudioSampleInfo(int sampleRateInHz, int sampleBit, int frameDuration) {
        this(sampleRateInHz, sampleBit, 1 /*mono*/, 0, frameDuration);
    }

    /**
     * Defaults channelIndex to 0.
     */
    public RtcAudioSampleInfo(int sampleRateInHz, int sampleBit, int channels, int frameDuration) {
        this(sampleRateInHz, sampleBit, channels, 0, frameDuration);
    }

    public RtcAudioSampleInfo(int sampleRateInHz, int sampleBit, int channels, int channelIndex, int frameDuration) {
        this.sampleRateInHz = sampleRateInHz;
        // Any width other than 16, such as 8 or 24, throws a RuntimeException before channels or
        // duration are stored.
        if(16 == sampleBit) {
            this.sampleBit = sampleBit;
        } else {
            throw new RuntimeException("sampleBit only supported 16");
        }
        this.channels = channels;
        this.channelIndex = channelIndex;
        // The frame size computed next multiplies rate by duration as a long, so a large rate
        // times a long duration cannot overflow int before the division by 1000.
        this.frameDuration = frameDuration;
        // Bytes per frame, from the whole samples per frame. 16000 Hz, 16 bit, 20 ms, mono
        // gives 16000*20/1000*2*1 = 640. 44100 Hz, 10 ms gives 882.
        this.frameBufferSize = (int) ((long) sampleRateInHz * frameDuration / 1000) * (sampleBit / 8) * channels;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses exact class comparison rather than instanceof, though the class is final, so no
        // subclass can appear.
        if (o == null || RtcAudioSampleInfo.class != o.getClass()) {
            return false;
        }
        RtcAudioSampleInfo that = (RtcAudioSampleInfo) o;
        // frameBufferSize follows from the other fields, so comparing it adds no separate
        // condition.
        return sampleRateInHz == that.sampleRateInHz
                && sampleBit == that.sampleBit
                && channels == that.channels
                && channelIndex == that.channelIndex
                && frameDuration == that.frameDuration
                && frameBufferSize == that.frameBufferSize;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sampleRateInHz, sampleBit, channels, channelIndex, frameDuration, frameBufferSize);
    }

    @Override
    public String toString() {
        return "RtcAudioSampleInfo{"
                + "sampleRateInHz=" + sampleRateInHz
                + ", sampleBit=" + sampleBit
                + ", channels=" + channels
                + ", channelIndex=" + channelIndex
                + ", frameDuration=" + frameDuration
                + ", frameBufferSize=" + frameBufferSize
                + "}";
    }

    /**
     * Both directions go through Java serialization, so createFromParcel returns a new object
     * equal to, not identical with, the one written.
     */
    public static final Creator<RtcAudioSampleInfo> CREATOR = new Creator<RtcAudioSampleInfo>() {
        @Override
        public RtcAudioSampleInfo createFromParcel(Parcel in) {
            return (RtcAudioSampleInfo) in.readSerializable();
        }

        @Override
        public RtcAudioSampleInfo[] newArray(int size) {
            return new RtcAudioSampleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
