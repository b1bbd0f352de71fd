/*
 * Wraps android.util.Log, and the single-argument overloads use a fixed BotSdk tag. formatArgs
 * joins argument arrays into one message. The enabled flag, set through BotSdk.enableLog, gates
 * only debug output; info, warn and error always write.
 */
package com.baidu.duer.botsdk;

final class Log {

    /**
     * Starts false, so debug lines stay silent until enableLog(true).
     */
    private static boolean enabled;

    private Log() {
    }

    static void setEnabled(boolean enabled) {
        Log.enabled = enabled;
    }

    static void debug(Object msg) {
        debug("BotSdk", new Object[]{msg});
    }

    static void debug(String tag, Object[] args) {
        if (enabled) {
            android.util.Log.d(tag, formatArgs(tag, args));
        }
    }

    static void info(Object msg) {
        info("BotSdk", new Object[]{msg});
    }

    static void info(String tag, Object[] args) {
        android.util.Log.i(tag, formatArgs(tag, args));
    }

    static void warn(Object msg) {
        warn("BotSdk", new Object[]{msg});
    }

    static void warn(String tag, Object[] args) {
        android.util.Log.w(tag, formatArgs(tag, args));
    }

    static void error(Object msg) {
        error("BotSdk", new Object[]{msg});
    }

    static void error(String tag, Object[] args) {
        android.util.Log.e(tag, formatArgs(tag, args));
    }

    /**
     * Null entries are skipped, throwables expand to full stack traces, other objects use
     * toString, and the pieces are joined with |. For example, {"a", null, "b"} gives a|b. A
     * failing toString drops only that element, and any other failure returns a fixed placeholder.
     */
    private static String formatArgs(String tag, Object[] args) {
        String val = "";
        try {
            if (null == args || 0 == args.length) {
                return val;
            }
            StringBuffer sb = new StringBuffer();
            int len = args.length;
            for (int i = 0; i < len; i++) {
                Object o = args[i];
                if (null == o) {
                    continue;
                }
                if (0 != i) {
                    sb.append("|");
                }
                try {
                    if (o instanceof Throwable) {
                        sb.append(android.util.Log.getStackTraceString((Throwable) o));
                    } else {
                        sb.append(o.toString());
                    }
                } catch (Exception e) {
                }
            }
            val = sb.toString();
        } catch (Throwable t) {
            android.util.Log.e(tag, "convertArrayToString t: " + t.toString());
            val = "convertArrayToString null";
        }
        return val;
    }
}
