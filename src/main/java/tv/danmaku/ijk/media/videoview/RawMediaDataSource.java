/*
 * Serves an asset's bytes to the player from memory. getSize reads the whole asset into
 * mMediaBytes, and readAt copies slices from that array, so getSize must be called before readAt.
 * close closes the descriptor and drops the bytes.
 */
package tv.danmaku.ijk.media.videoview;

import android.content.res.AssetFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class RawMediaDataSource implements IMediaDataSource {

    private AssetFileDescriptor mDescriptor;
    private byte[] mMediaBytes;

    public RawMediaDataSource(AssetFileDescriptor afd) {
        mDescriptor = afd;
    }

    /**
     * Returns the number of bytes copied, or -1 once position is at or past the end.
     */
    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        if (position >= mMediaBytes.length) {
            return -1;// end of data
        }
        // Clamps the read at the end of the data: with 1000 bytes, position 900 and size 200,
        // remaining is 100 and 100 bytes are copied, unless the buffer is shorter.
        if (position + size > mMediaBytes.length) {
            int remaining = (int) (mMediaBytes.length - position);
            size = (remaining > buffer.length) ? buffer.length : remaining;
        }
        System.arraycopy(mMediaBytes, (int) position, buffer, offset, size);
        return size;
    }

    @Override
    public long getSize() throws IOException {
       // The size returned is the descriptor's length, not the length of the array that was read.
       long size = mDescriptor.getLength();
       // The asset is read only on the first call; later calls reuse the cached bytes.
       if (mMediaBytes == null) {
          mMediaBytes = readBytes(mDescriptor.createInputStream());
        }
        return size;
    }

    @Override
    public void close() throws IOException {
        if (mDescriptor != null) {
            mDescriptor.close();
        }
        mDescriptor = null;
        mMediaBytes = null;
    }

    private byte[] readBytes(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Reads in 1 KB chunks until the stream ends.
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        return outStream.toByteArray();
    }
}
