/*
 * Takes a single screenshot. Frames drawn to the surface from getSurface land in a one-image RGBA
 * ImageReader; capture posts a task on the handler that reads the latest frame, copies it into a
 * bitmap, writes it as a JPEG in the recording directory, releases the session and then reports
 * the file or an error to the listener. The session is single-use, since the task releases the
 * reader.
 */
package com.obvovik.record;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.obvovik.log.LogManager;
import com.obvovik.open.call.RtcRecordFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class ScreenshotSession extends ScreenRecordSession {

    private ImageReader imageReader;
    private Surface surface;
    private RtcRecordFactory.ScreenshotListener listener;

    public ScreenshotSession(Handler handler, RtcRecordFactory.ScreenshotListener listener, int maxWidth, int maxHeigt, int recordId) {
        super(handler, maxWidth, maxHeigt, recordId);
        this.listener = listener;
        imageReader = ImageReader.newInstance(maxWidth, maxHeigt, PixelFormat.RGBA_8888, 1);
        surface = imageReader.getSurface();
    }

    @Override
    public boolean capture() {
        handler.post(captureTask);
        return true;
    }

    private Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            Image image = imageReader.acquireNextImage();
            if (image == null) {
                // No frame yet: retry on the handler every second until one arrives.
                handler.postDelayed(this, 1000);
                return;
            }

            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows may be padded beyond the visible width. Example: width 1280, pixel stride 4,
            // row stride 5184 gives 64 padding bytes, so the bitmap is 1296 pixels wide and
            // matches the buffer layout.
            int rowPadding = rowStride - pixelStride * config.width;
            Bitmap bitmap = Bitmap.createBitmap(
                    config.width + rowPadding / pixelStride, config.height,
                    Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);

            File file = new File(LogManager.getRecordingDir(), System.currentTimeMillis() + ".jpg");
            // Stays null when writing fails, which selects the error message below.
            RtcRecordFactory.ScreenshotResult result = null;
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                result = new RtcRecordFactory.ScreenshotResult(recordId);
                result.imageFile = file;
            } catch (Exception e) {
                LOG.info(Log.getStackTraceString(e));
            }
            bitmap.recycle();
            // The listener is copied first because release clears the field.
            RtcRecordFactory.ScreenshotListener callback = listener;
            release();
            if (callback != null) {
                callback.onCompleted(result, result == null ? "file save fail" : null);
            }
        }
    };

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        listener = null;
    }
}
