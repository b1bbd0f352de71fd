/*
 * Throws an Error when a checked reference is null, unless the static enabled flag has been
 * cleared.
 */
package com.baidu.crabsdk.core;

/**
 * Used to assert errors
 */
public final class Assertions {
    public static boolean enabled = true;

    public static void check(Object obj) {
        if (!enabled) {
            return;
        }

        if (obj == null) {
            throw new Error("Not null assertion failed");
        }
    }
}
