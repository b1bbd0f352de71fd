/*
 * Network-test message that carries an error payload: the inherited magic and type fields plus an
 * ExceptionContent holding an error code, a user id, a target IP and a ping-gateway flag. Both
 * classes only hold serializable fields, and the outer toString nests the content's text ahead of
 * the inherited fields.
 */
package com.obvovik.tools.nettest;

import java.io.Serializable;

public class NetworkTestException extends NetworkTest implements Serializable {
    public ExceptionContent content;


    public static class ExceptionContent implements Serializable {
        public int errCode;
        public long userId;
        public String targetIp;
        public boolean isPingGw;

        @Override
        public String toString() {
            return "Content{" +
                    "errCode=" + errCode +
                    ", userId=" + userId +
                    ", targetIp='" + targetIp + '\'' +
                    ", isPingGw=" + isPingGw +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "NetworkTestException{" +
                "content=" + content +
                ", clientMagic=" + clientMagic +
                ", type='" + type + '\'' +
                '}';
    }
}
