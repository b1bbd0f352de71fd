/*
 * Identifies a media source by ID and serves as the base class of VideoStreamRequest.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class MediaNotify implements Serializable {
    public String sourceId;

    @Override
    public String toString() {
        return "MediaNotify{" +
                "sourceId='" + sourceId + '\'' +
                '}';
    }
}
