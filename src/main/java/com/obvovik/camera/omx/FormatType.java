/*
 * Maps the format codes reported by native code to the Android image format constants carried in
 * CameraData.
 */
package com.obvovik.camera.omx;

import android.graphics.ImageFormat;

public enum FormatType {
    OMX_SAMPLE_TYPE_NV21(ImageFormat.NV21),
    OMX_SAMPLE_TYPE_YV12(ImageFormat.YV12),
    OMX_SAMPLE_TYPE_NV12(15);
    public int imageType;

    FormatType(int imageType) {
        this.imageType = imageType;
    }

    /**
     * Only codes 1, 2 and 4 are accepted; any other code throws a RuntimeException.
     */
    public static FormatType getFormat(int formatValue) {
        switch (formatValue) {
            case 1:
                return OMX_SAMPLE_TYPE_NV12;
            case 2:
                return OMX_SAMPLE_TYPE_NV21;
            case 4:
                return OMX_SAMPLE_TYPE_YV12;
            default:
                throw new RuntimeException("no support format");
        }
    }
}
