/*
 * Serializable carrier for a pushed message: a numeric type, the name of its header type, and the
 * body text, with a readable toString.
 */
package com.obvovik.network;

import java.io.Serializable;

public class PushMessage implements Serializable {
    //消息类型
    public int type;
    //消息类型名称
    public String msgHeaderType;
    //消息体内容
    public String message;

    /**
     * Type codes to compare against the type field. The set is sparse, not a contiguous range.
     */
    public interface MessageType {
        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3;

        int CODE_20 = 20;
        int CODE_102 = 102;
        int CODE_122 = 122;
        int CODE_200 = 200;
        int CODE_201 = 201;
    }

    @Override
    public String toString() {
        return "PushMessage{" +
                "type=" + type +
                ", msgHeaderType=" + msgHeaderType +
                ", message='" + message + '\'' +
                '}';
    }
}
