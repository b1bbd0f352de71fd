/*
 * Severity levels passed to LogSink, each with an int code from -1 (Close) up to 3 (Debug).
 */
package com.obvovik.log;

public enum LogLevel {
    LogLevel_Close(-1),
    LogLevel_Error(0),
    LogLevel_Warn(1),
    LogLevel_Info(2),
    LogLevel_Debug(3),
    ;

    private int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
