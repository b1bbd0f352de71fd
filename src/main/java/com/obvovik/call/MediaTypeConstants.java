/*
 * Media type strings that LiveServiceImpl passes to the engine's mute call.
 */
package com.obvovik.call;

public interface MediaTypeConstants {
    String MEDIA_TYPE_PEOPLE_VIDEO = "MeidaType_PeopleVideo";
    String MEDIA_TYPE_AUDIO = "MeidaType_Audio";
}
