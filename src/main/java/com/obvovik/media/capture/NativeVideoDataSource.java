/*
 * Forwards captured frames to DataSourceNativeManager for the given source id and returns its
 * boolean result. isEnable always reports true.
 */
package com.obvovik.media.capture;

import android.media.Image;

import com.obvovik.media.DataSourceNativeManager;
import com.obvovik.open.video.RtcVideoDataSource;

class NativeVideoDataSource implements RtcVideoDataSource {
    NativeVideoDataSource() {
        VideoCaptureManager.log.info("VideoDataSource.init");

    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public boolean putYuvData_I420(String sourceId, int width, int height, int length, boolean flipHorizontal, byte[] imageData) {
        // The length passed is width*height*3/2, the I420 frame size at 12 bits per pixel. For
        // example, 640x480 gives 460800 bytes.
        return DataSourceNativeManager.putI420VideoData(sourceId, imageData, width * height * 3 / 2, width, height, length, flipHorizontal);
    }

    @Override
    public boolean putYuvData_I420P(String sourceId, int length, boolean flipHorizontal, Image imageData) {
        // The Y plane goes with its own row stride, while the U and V planes share plane 1's row
        // and pixel stride. Width and height come from the Image itself.
        Image.Plane[] planes = imageData.getPlanes();
        return DataSourceNativeManager.putVideoYYYYUV(sourceId, imageData.getWidth(), imageData.getHeight(), length, flipHorizontal,
                planes[0].getBuffer(), planes[0].getRowStride(), planes[1].getBuffer(), planes[2].getBuffer(),
                planes[1].getRowStride(), planes[1].getPixelStride());
    }

    @Override
    public boolean putYuvData_NV21(String sourceId, int width, int height, int length, boolean flipHorizontal, byte[] imageData) {
        // Uses the same 3/2 length as I420, because NV21 also packs 12 bits per pixel.
        return DataSourceNativeManager.putVideoData(sourceId, imageData, width * height * 3 / 2, width, height, length, flipHorizontal);
    }
}
