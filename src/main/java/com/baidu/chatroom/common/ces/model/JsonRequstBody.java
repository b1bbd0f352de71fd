/*
 * Wraps a JSON string as an OkHttp request body encoded once in the constructor. The stored bytes
 * give a fixed content length and are written to the sink unchanged on every call to writeTo.
 */
package com.baidu.chatroom.common.ces.model;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;

public class JsonRequstBody extends RequestBody {
    private byte[] data;
    private MediaType contentType;

    public JsonRequstBody(String json){
        Charset charset = Util.UTF_8;
        // The parsed type already carries UTF-8, so the fallback below runs only when a media type
        // lacks a charset parameter.
        contentType = MediaType.parse("application/json;charset=UTF-8");
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                charset = Util.UTF_8;
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }
        // Encoding up front lets contentLength report the exact byte count, so OkHttp can send a
        // Content-Length header.
        data = json.getBytes(charset);
    }

    @Override
    public long contentLength() throws IOException {
        return data.length;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(data, 0, data.length);
    }

    /**
     * Returns the internal array itself, so changing it changes what later writes send.
     */
    public byte[] getData(){
        return data;
    }
}
