/*
 * Carries one camera frame to subscribers: bytes, valid length, timestamp, Android image format
 * and camera orientation.
 */
package com.obvovik.camera.omx;

import java.util.Arrays;

/**
 * n pixels Y + (1/4)*n U + (1/4)*n V
 */
public class CameraData {
    public final byte[] data;
    public final int length;
    public final long timestamp;
    public final int format;
    public final int orientation;

    /**
     * Allocates a new array of exactly l bytes and copies into it, so the frame survives later
     * writes to the source buffer.
     */
    CameraData(byte[] data, int l, long t, int format, int o) {
        this.data = new byte[l];
        length = l;
        timestamp = t;
        this.format = format;
        orientation = o;
        System.arraycopy(data, 0, this.data, 0, l);
    }

    /**
     * Copies l bytes from src into a caller-supplied array, which must hold at least l bytes; no
     * allocation happens.
     */
    CameraData(byte[] data, byte[] src, int l, long t, int format, int o) {
        this.data = data;
        length = l;
        timestamp = t;
        this.format = format;
        orientation = o;
        System.arraycopy(src, 0, this.data, 0, l);
    }

    @Override
    public String toString() {
        return "CameraData{" +
                "format=" + format +
                ", orientation=" + orientation +
                ", length=" + length +
                ", data=" + Arrays.toString(data) +
                ", timestamp=" + timestamp +
                '}';
    }
}
