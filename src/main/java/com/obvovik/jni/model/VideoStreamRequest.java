/*
 * Adds a requested width, height and frame rate to the inherited source ID.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class VideoStreamRequest extends MediaNotify  implements Serializable {

    public int width;
    public int height;
    public float framerate;

    /**
     * Prints only the three request fields; the inherited sourceId is left out.
     */
    @Override
    public String toString() {
        return "VideoStreamRequested{" +
                "width=" + width +
                ", height=" + height +
                ", frameRate=" + framerate +
                '}';
    }
}
