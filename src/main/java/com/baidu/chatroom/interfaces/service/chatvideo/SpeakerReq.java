/*
 * Request body naming a room, a user and presentation settings. presenter_id and user_id stay
 * snake_case in Java, and only switch is renamed, because it is a keyword.
 */
package com.baidu.chatroom.interfaces.service.chatvideo;

import com.google.gson.annotations.SerializedName;

public class SpeakerReq {
    public String room;
    public PresentationBean presentation;
    public String user_id;

    public static class PresentationBean {
        public String presenter_id;
        @SerializedName("switch")
        public String switchX;
    }
}
