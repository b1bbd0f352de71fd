/*
 * Reads frames rendered by the native capture context into an ImageReader surface and copies each
 * frame back to native memory. The constructor starts a private handler thread, builds a
 * single-image reader on it, and hands the reader's surface to native with the flipped flag. Each
 * available image has its first plane copied through CaptureJni.copyData with its row stride.
 * release stops the thread, closes the reader and tells native the surface is gone.
 */
package com.obvovik.media.capture;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;

import com.obvovik.jni.CaptureJni;

import java.nio.ByteBuffer;

public class VideoReader {

    private HandlerThread handlerThread;
    private Handler handler;

    private CaptureJni captureJni;

    private ImageReader imageReader;

    private boolean flipped;

    /**
     * startThread must run first, because the listener is registered on the handler it creates.
     */
    public VideoReader(CaptureJni jni, int width, int height, boolean flipped) {

        startThread();

        // maxImages is 1, so each image must be closed before the next frame can be acquired. Both
        // the normal path and the Throwable path close it.
        imageReader = ImageReader.newInstance(width, height, 1, 1);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = null;
                try {
                    image = reader.acquireNextImage();
                    if (image == null) {
                        return;
                    }

                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    // Rewinds the buffer so native reads the plane from its first byte.
                    buffer.position(0);

                    if (captureJni != null) {
                        // Only plane 0 is copied. The row stride lets native skip any padding at
                        // the end of each row.
                        captureJni.copyData(captureJni.getContext(), buffer, planes[0].getRowStride(), VideoReader.this.flipped);
                    }

                    image.close();
                } catch (Throwable e) {
                    if (image != null) {
                        image.close();
                    }
                }
            }
        }, handler);

        // The listener reads this field when it runs, not when it is registered, so a callback
        // always uses the stored value.
        this.flipped = flipped;

        this.captureJni = jni;
        if (this.captureJni != null) {
            captureJni.videoReaderSurfaceCreate(this.captureJni.getContext(), imageReader.getSurface(), this.flipped);
        }
    }

    private void stopThread() {
        handlerThread.quit();
        handlerThread = null;
        handler = null;
    }

    private void startThread() {
        handlerThread = new HandlerThread("videoReader");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void release() {
        // Quits the handler thread before closing the reader, so no more callbacks are dispatched.
        // Native is then told to tear down its side for the same flipped value.
        stopThread();
        imageReader.close();
        if (captureJni != null) {
            captureJni.videoReaderSurfaceDestroy(captureJni.getContext(), flipped);
        }
    }
}
