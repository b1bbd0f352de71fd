/*
 * Payload with user, presenter and room ids. switchX takes the JSON key switch, because switch is
 * a reserved word in Java.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

import com.google.gson.annotations.SerializedName;

public class SetSpeakerMsg {
    public String user_id;
    public String presenter_id;
    @SerializedName("switch")
    public String switchX;
    public String room;
}
