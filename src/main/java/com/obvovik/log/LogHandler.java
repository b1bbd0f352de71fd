/*
 * Bridges java.util.logging into the SDK's LogSink layer. publish turns each loggable record into
 * a "[shortName] - message" string, maps its JUL level onto a LogLevel band, and hands the text to
 * the current sink. The sink starts as the shared ToggleableSink, which logs through a JUL logger
 * named "LogWriter" while enabled. setSink replaces it, and LogManager.init does this through
 * Loggers. flush and close are empty because nothing is buffered.
 */
package com.obvovik.log;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

class LogHandler extends Handler {

    private static final Logger logger = Logger.getLogger("LogWriter");
    /**
     * These are cached int thresholds, so publish compares record levels by number. A level
     * between two standard ones falls into the next band up: CONFIG (700) sits above FINE (500),
     * so it is logged as Info.
     */
    private static final int fineLevel = Level.FINE.intValue();
    private static final int infoLevel = Level.INFO.intValue();
    private static final int warningLevel = Level.WARNING.intValue();

    /**
     * This reads the static defaultSink. Static fields are set during class initialization, before
     * any instance exists, so defaultSink being declared later does not leave this null.
     */
    private LogSink sink = defaultSink;

    /**
     * One instance is shared by every handler and is also LogManager's initial forwarding target.
     * Loggers.setConsoleEnabled switches it on and off.
     */
    static LogHandler.ToggleableSink defaultSink = new ToggleableSink();

    @Override
    public void publish(LogRecord record) {
        String header = record.getLoggerName();
        if (header == null) {
            header = "";
        }
        // Only the part after the last dot is kept, so "com.obvovik.network.NetworkModule" becomes
        // "NetworkModule". A name with no dot, or whose only dot is at index 0, is left as is.
        int index = header.lastIndexOf(".");
        if (index > 0) {
            header = header.substring(index + 1);
        }
        // The message is formatted before the isLoggable check, so the string is also built for
        // records that are then dropped.
        String message = String.format("[%s] - %s", header, record.getMessage());
        if (this.isLoggable(record)) {
            int c = record.getLevel().intValue();
            // Each band is chosen by its upper bound. FINE and lower levels (including ALL) go to
            // Debug, CONFIG and INFO go to Info, WARNING goes to Warn, and anything above WARNING
            // goes to Error. Log.getStackTraceString gives an empty string for a null throwable,
            // so a record with no exception gets no suffix.
            if (c <= fineLevel) {
                sink.log(LogLevel.LogLevel_Debug, message + Log.getStackTraceString(record.getThrown()));
            } else if (c <= infoLevel) {
                sink.log(LogLevel.LogLevel_Info, message + Log.getStackTraceString(record.getThrown()));
            } else if (c <= warningLevel) {
                sink.log(LogLevel.LogLevel_Warn, message + Log.getStackTraceString(record.getThrown()));
            } else {
                sink.log(LogLevel.LogLevel_Error, message + Log.getStackTraceString(record.getThrown()));
            }
        }
    }

    /**
     * There is no null check, so a null sink throws at the next loggable publish.
     */
    void setSink(LogSink sink) {
        this.sink = sink;
    }

    @Override
    public void flush() {

    }

    @Override
    public void close() {

    }

    static class ToggleableSink implements LogSink {

        private boolean enabled = true;

        void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void log(LogLevel level, String text) {
            // Debug and Close reach the default branch and are logged at Level.ALL.
            if (enabled) {
                switch (level) {
                    case LogLevel_Info:
                        logger.log(Level.INFO, text);
                        break;
                    case LogLevel_Warn:
                        logger.log(Level.WARNING, text);
                        break;
                    case LogLevel_Error:
                        logger.log(Level.SEVERE, text);
                        break;
                    default:
                        logger.log(Level.ALL, text);
                        break;
                }
            }
        }
    }
}
