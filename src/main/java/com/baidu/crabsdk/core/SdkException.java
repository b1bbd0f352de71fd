package com.baidu.crabsdk.core;

/**
 * Checked exception raised when a reflective field lookup or read fails
 */
public final class SdkException extends Exception {
    /**
     * Delegates with a null cause, so getCause() returns null for this form.
     */
    public SdkException(String detailMessage) {
        this(detailMessage, null);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdkException(Throwable cause) {
        super(cause);
    }
}
