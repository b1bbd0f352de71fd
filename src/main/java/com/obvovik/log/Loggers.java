/*
 * Hands out JUL loggers that all publish through one shared LogHandler, and exposes switches for
 * its sink and for the console sink.
 */
package com.obvovik.log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Loggers {

    private static final LogHandler handler = new LogHandler();

    static {
        // The handler accepts every level, so any filtering happens at each Logger's own level.
        handler.setLevel(Level.ALL);
    }

    public static Logger getLogger(String name) {
        Logger logger = Logger.getLogger(name);
        boolean found = false;
        // The handler is attached only when it is absent, so repeated getLogger calls for the same
        // name don't publish each record twice. Parent handlers are turned off so records are not
        // sent on to the root handlers as well.
        for (Handler h : logger.getHandlers()) {
            if (handler.equals(h)) {
                found = true;
                break;
            }
        }
        if (!found) {
            logger.addHandler(handler);
            logger.setUseParentHandlers(false);
        }
        return logger;
    }

    static void setSink(LogSink sink) {
        handler.setSink(sink);
    }

    public static void setConsoleEnabled(boolean enabled) {
        LogHandler.defaultSink.setEnabled(enabled);
    }
}
