/*
 * Unchecked SDK exception built either from a message or by wrapping another throwable as its
 * cause.
 */
package com.baidu.crabsdk.core;

public final class SdkRuntimeException extends RuntimeException {
    private SdkRuntimeException(String message) {
        super(message, null);
    }

    public SdkRuntimeException(String string, byte b) {
        this(string);
    }

    public SdkRuntimeException(Throwable throwable) {
        super(throwable);
    }
}
