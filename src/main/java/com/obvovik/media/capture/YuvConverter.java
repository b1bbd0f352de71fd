/*
 * Repacks a YUV_420_888 Image into one contiguous byte array as I420, NV12 or NV21. It first
 * copies the Y plane row by row while dropping row padding, then gathers U and V samples into
 * separate arrays using each plane's pixel stride. Finally it appends the chroma data in the
 * layout that was asked for. The class also has a check for whether a size is a power-of-two
 * multiple of a base, and a reduction of width and height to their smallest ratio using the
 * greatest common divisor.
 */
package com.obvovik.media.capture;

import android.graphics.ImageFormat;
import android.media.Image;

import com.obvovik.log.Loggers;

import java.nio.ByteBuffer;
import java.util.logging.Logger;

class YuvConverter {

    private static final Logger log = Loggers.getLogger("VideoFormat");

    static final int FORMAT_I420 = 0;

    private static final int FORMAT_NV12 = 1;

    private static final int FORMAT_NV21 = 2;

    /**
     * 将像素数据转换为YUV数据
     *
     * @param image      Camera2获取的YUV_420_888格式的Image{@link Image}
     * @param videoLayer 需要转换的YUV格式
     * @return YUV数据
     */
    static byte[] convertImage(Image image, int videoLayer) {

        try {

            Image.Plane[] planes = image.getPlanes();

            int width = image.getWidth();
            int height = image.getHeight();
            int size = width * height;

            byte[] resultData = new byte[size * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8];
            byte[] uData = new byte[size / 4];
            byte[] vData = new byte[size / 4];

            int rowStride;
            int rowStripe;
            int pixelStride;
            int yLength;
            int uLength;
            int vLength;
            int rowOffset;

            byte[] rowBytes;
            yLength = uLength = vLength = 0;

            for (int i = 0; i < planes.length; i++) {

                pixelStride = planes[i].getPixelStride();
                rowStride = planes[i].getRowStride();
                rowStripe = rowStride - width;

                ByteBuffer buffer = planes[i].getBuffer();
                // The whole plane buffer is copied out once, which makes the index arithmetic
                // below independent of the buffer's position.
                rowBytes = new byte[buffer.capacity()];
                buffer.get(rowBytes);

                if (i == 0) {

                    int index = 0;

                    // Each row advances by rowStride but copies only width bytes, which drops
                    // padding. For example, width 640 with rowStride 704 skips 64 bytes per row.
                    for (int j = 0; j < height; j++) {

                        System.arraycopy(rowBytes, index, resultData, yLength, width);

                        index += rowStride;
                        yLength += width;
                    }
                } else if (i == 1) {

                    int index = 0;

                    // Chroma is subsampled by two in each direction, so there are height/2 rows of
                    // width/2 samples.
                    for (int j = 0; j < height / 2; j++) {

                        for (int k = 0; k < width / 2; k++) {

                            uData[uLength++] = rowBytes[index];

                            index += pixelStride;
                        }

                        // Both cases bring index to the next multiple of rowStride. With
                        // pixelStride 2, a row consumes width bytes and rowStripe adds
                        // rowStride−width. With pixelStride 1, it consumes width/2 bytes and the
                        // rest is added here.
                        if (pixelStride == 2) {
                            index += rowStripe;
                        } else if (pixelStride == 1) {
                            index += (rowStride - width / 2);
                        }
                    }

                } else if (i == 2) {

                    int index = 0;

                    for (int j = 0; j < height / 2; j++) {

                        for (int k = 0; k < width / 2; k++) {
                            vData[vLength++] = rowBytes[index];

                            index += pixelStride;
                        }

                        if (pixelStride == 2) {
                            index += rowStripe;
                        } else if (pixelStride == 1) {
                            index += (rowStride - width / 2);
                        }
                    }
                }
            }

            // chroma data follows the Y plane
            rowOffset = yLength;

            switch (videoLayer) {

                // I420 puts all U samples and then all V samples after Y.
                case FORMAT_I420:
                    System.arraycopy(uData, 0, resultData, rowOffset, uData.length);
                    System.arraycopy(vData, 0, resultData, rowOffset + uData.length, vData.length);
                    break;

                // NV12 interleaves the samples after Y as U,V pairs. NV21 below uses V,U pairs.
                case FORMAT_NV12:
                    for (int k = 0; k < vData.length; ++k) {
                        resultData[rowOffset++] = uData[k];
                        resultData[rowOffset++] = vData[k];
                    }
                    break;

                case FORMAT_NV21:
                    for (int k = 0; k < vData.length; ++k) {
                        resultData[rowOffset++] = vData[k];
                        resultData[rowOffset++] = uData[k];
                    }
                    break;

                default:
                    break;
            }

            return resultData;

        } catch (Exception exception) {
            log.severe(exception.toString());
        }

        return null;
    }

    /**
     * True only when size is base times a power of two with no remainder. For example, (64,16)
     * gives quotient 4, which has one set bit, so it is true. (48,16) gives 3, which has two set
     * bits, so it is false. A size smaller than base gives quotient 0, which is false. A base of 0
     * throws ArithmeticException.
     */
    static boolean isPowerOfTwoMultiple(final int size, final int base) {

        int mod = size / base;
        int reminder = size % base;

        if (mod == 0) {
            return false;
        }

        int count = 0;

        for (; mod > 0; mod >>= 1)
            count += mod & 1;

        return reminder == 0 && count == 1;
    }

    static AspectRatio computeAspectRatio(int width, int height) {

        int max = width > height ? width : height;
        int min = width > height ? height : width;

        int rem;

        // Euclid's algorithm leaves the greatest common divisor in max. For 1920x1080 the steps
        // are 1920%1080=840, 1080%840=240, 840%240=120 and 240%120=0, so the divisor is 120 and
        // the ratio is 16:9.
        while (min != 0) {

            rem = max % min;
            max = min;
            min = rem;
        }

        return new AspectRatio(width / max, height / max);
    }

    /**
     * Holds a reduced width and height ratio. isSameAs compares the two fields exactly, so both
     * ratios must come from computeAspectRatio to compare equal.
     */
    static final class AspectRatio {

        int width;
        int height;

        AspectRatio(int width, int height) {

            this.width = width;
            this.height = height;
        }

        public boolean isSameAs(AspectRatio other) {
            return width == other.width && height == other.height;
        }
    }
}
