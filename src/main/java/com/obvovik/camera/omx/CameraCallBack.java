package com.obvovik.camera.omx;

import java.util.Locale;

/**
 * n pixels Y + (1/4)*n U + (1/4)*n V
 */
public abstract class CameraCallBack {
    private final static String SOURCE_ID = "app_camera_%d_%d";
    private byte[] data;

    private long lastFrameTime;
    private final int frameInterval;

    final int dataLength;

    public final int width;
    public final int height;
    /**
     * The frame rate that is actually set
     */
    public float frameRate;
    public int frameRate100;

    public final String sourceId;

    /**
     * define new frameRate
     *
     * @param x     yuv x
     * @param y     yuv y
     * @param frame frame ( frames/seconds )
     */
    public CameraCallBack(int x, int y, float frame) {
        width = x;
        height = y;
        // Y plane is width*height bytes and U and V a quarter each, so 1.5 bytes per pixel;
        // 640x480 gives 460800.
        dataLength = (x * y * 3 / 2);
        frameRate = frame;
        // Scaled by 100 and truncated so rates compare as ints; 15.5 fps gives 1550.
        frameRate100 = (int) (frame * 100F);
        // Minimum gap between dispatched frames; 15 fps gives 66, 30 fps gives 33.
        frameInterval = (int) (1000F / frame);
        // Callbacks of the same size get the same sourceId, which keys the shared native buffer.
        sourceId = String.format(Locale.getDefault(), SOURCE_ID, x, y);
    }

    byte[] getBuffer() {
        // Allocated once and reused for every frame, so earlier CameraData built on it is
        // overwritten.
        if (data == null) {
            data = new byte[dataLength];
        }
        return data;
    }

    /**
     * @param time currentTime
     * @return can dispatch
     */
    boolean canDispatch(long time) {
        if (time - lastFrameTime >= frameInterval) {
            lastFrameTime = time;
            return true;
        } else {
            return false;
        }
    }

    public abstract void onDataReceive(CameraData cameraData);
}
