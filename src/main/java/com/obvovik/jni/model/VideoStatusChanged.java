/*
 * Carries a single integer video status code and prints it in toString.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public class VideoStatusChanged  implements Serializable {
    public int videoStatus;

    @Override
    public String toString() {
        return "VideoStatusChanged{" +
                "videoStatus=" + videoStatus +
                '}';
    }
}
