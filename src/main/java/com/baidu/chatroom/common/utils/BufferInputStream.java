/*
 * Adapts a ByteBuffer to InputStream, reading from its current position up to its limit and
 * advancing the buffer as bytes are consumed.
 */
package com.baidu.chatroom.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class BufferInputStream extends InputStream {

    private ByteBuffer buf;

    public BufferInputStream(ByteBuffer buf) {
        this.buf = buf;
    }

    public void close() throws IOException {
        buf.clear();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (buf.hasRemaining()) {
            len = Math.min(buf.remaining(), len);
            buf.get(b, off, len);
            return len;
        } else {
            return -1;
        }
    }

    public int read() throws IOException {
        // Masking with 255 maps a byte into 0..255, e.g. byte -1 reads as 255, so -1 only ever
        // means no bytes remain.
        return buf.hasRemaining()?buf.get() & 255:-1;
    }

    public int available() throws IOException {
        return buf.remaining();
    }

}
