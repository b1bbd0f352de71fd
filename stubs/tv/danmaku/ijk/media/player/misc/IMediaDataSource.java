// Stand-in for the ijkplayer library tv.danmaku.ijk.media.player (not served): a source of media
// bytes read by position.
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {

    /** Copies up to size bytes from position into buffer at offset; the count copied, or -1 at the end. */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
