/*
 * Distinguishes two media kinds, people video and audio.
 */
package com.obvovik.jni.model;

import java.io.Serializable;

public enum MediaType2 implements Serializable {
    MeidaType_PeopleVideo,
    MeidaType_Audio,
}
