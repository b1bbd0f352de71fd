/*
 * Single-method destination for leveled log text.
 */
package com.obvovik.log;

public interface LogSink {
    void log(LogLevel level, String text);
}
