/*
 * One entry of an RtmpBeanX list: a user, an address, a nested Stream holding two ints, a
 * nickname, pos and status.
 */
package com.baidu.chatroom.interfaces.service.websocket.recmodel;

public class RtmpBean {
    public String user_id;
    public String addr;
    public Stream stream;
    public String nickname;
    /**
     * Both fields start at -1. A JSON object without these keys therefore leaves them at -1 rather
     * than 0 when the parser runs the field initializers.
     */
    public int pos = -1;
    public int status = -1;

    public static class Stream {
        public int a;
        public int v;

        @Override
        public String toString() {
            return "Stream{" + "a=" + a +
                    ", v=" + v +
                    '}';
        }
    }

    /**
     * The printed form leaves out nickname and status.
     */
    @Override
    public String toString() {
        return "RtmpBean{" + "user_id='" + user_id + '\'' + ", addr='" + addr + '\'' + ", stream=" + stream + ", pos=" + pos
                + '}';
    }
}
