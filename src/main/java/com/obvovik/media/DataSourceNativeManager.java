package com.obvovik.media;

import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Frame sink of the engine: keeps the latest frame of each video source as NV21, which the
 * engine stand-in reads for renders and screenshots.
 */
public final class DataSourceNativeManager {

    private static final class Frame {
        final byte[] nv21;
        final int width;
        final int height;

        Frame(byte[] nv21, int width, int height) {
            this.nv21 = nv21;
            this.width = width;
            this.height = height;
        }
    }

    private static final Map<String, Frame> FRAMES = new HashMap<>();

    private DataSourceNativeManager() {
    }

    /** NV21 frame: size is width*height*3/2. */
    public static boolean putVideoData(String sourceId, byte[] data, int size, int width, int height,
                                       int timestamp, boolean flip) {
        if (sourceId == null || data == null || width <= 0 || height <= 0 || data.length < size) {
            return false;
        }
        byte[] copy = new byte[size];
        System.arraycopy(data, 0, copy, 0, size);
        store(sourceId, copy, width, height);
        return true;
    }

    /** I420 frame (Y plane, then U, then V), stored as NV21. */
    public static boolean putI420VideoData(String sourceId, byte[] data, int size, int width, int height,
                                           int timestamp, boolean flip) {
        if (sourceId == null || data == null || width <= 0 || height <= 0 || data.length < size) {
            return false;
        }
        int ySize = width * height;
        int qSize = ySize / 4;
        byte[] nv21 = new byte[ySize + 2 * qSize];
        System.arraycopy(data, 0, nv21, 0, ySize);
        for (int i = 0; i < qSize; i++) {
            nv21[ySize + 2 * i] = data[ySize + qSize + i];
            nv21[ySize + 2 * i + 1] = data[ySize + i];
        }
        store(sourceId, nv21, width, height);
        return true;
    }

    /** Planar image (Image.Plane buffers with strides), stored as NV21. */
    public static boolean putVideoYYYYUV(String sourceId, int width, int height, int timestamp, boolean flip,
                                         ByteBuffer y, int yRowStride, ByteBuffer u, ByteBuffer v,
                                         int uvRowStride, int uvPixelStride) {
        if (sourceId == null || y == null || u == null || v == null || width <= 0 || height <= 0) {
            return false;
        }
        int ySize = width * height;
        byte[] nv21 = new byte[ySize + ySize / 2];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                nv21[row * width + col] = y.get(row * yRowStride + col);
            }
        }
        int pos = ySize;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int idx = row * uvRowStride + col * uvPixelStride;
                nv21[pos++] = v.get(idx);
                nv21[pos++] = u.get(idx);
            }
        }
        store(sourceId, nv21, width, height);
        return true;
    }

    private static synchronized void store(String sourceId, byte[] nv21, int width, int height) {
        FRAMES.put(sourceId, new Frame(nv21, width, height));
    }

    public static synchronized boolean hasFrame(String sourceId) {
        return sourceId != null && FRAMES.containsKey(sourceId);
    }

    /** The latest frame of the source as JPEG, or null when it has none. */
    public static byte[] takeJpeg(String sourceId) {
        Frame frame;
        synchronized (DataSourceNativeManager.class) {
            frame = FRAMES.get(sourceId);
        }
        if (frame == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        YuvImage image = new YuvImage(frame.nv21, ImageFormat.NV21, frame.width, frame.height, null);
        if (!image.compressToJpeg(new android.graphics.Rect(0, 0, frame.width, frame.height), 85, out)) {
            return null;
        }
        return out.toByteArray();
    }
}
