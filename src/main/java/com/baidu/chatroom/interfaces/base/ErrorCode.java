package com.baidu.chatroom.interfaces.base;

/**
 * The error part every server reply carries. 0 is success; so is 200, which
 * MyRetrofitInterceptor puts in place of an empty 2xx body.
 */
public class ErrorCode {
    public int errorCode;
    public String userMessage;

    public boolean isSuccessful() {
        return errorCode == 0 || errorCode == 200;
    }
}
