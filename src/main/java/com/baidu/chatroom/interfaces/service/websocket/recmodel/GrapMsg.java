/*
 * Payload naming a room, its RtmpBeanX snapshot and a user with an int pos. toString prints the
 * nested objects as well.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

public class GrapMsg {
    public String room;
    public RtmpBeanX rtmp;
    public User user;

    /**
     * A non-static inner class, so each instance belongs to an enclosing GrapMsg instance.
     */
    public class User {
        public String user_id;
        public int pos;

        @Override
        public String toString() {
            return "User{" + "user_id='" + user_id + '\'' + ", pos=" + pos + '}';
        }
    }

    @Override
    public String toString() {
        return "GrapMsg{" + "room='" + room + '\'' + ", rtmpBeanX=" + rtmp + ", user=" + user + '}';
    }
}
