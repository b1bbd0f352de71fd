package com.baidu.duer.chatroom.core.log;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogStrategy;
import com.orhanobut.logger.LogcatLogStrategy;

/**
 * One plain line per message, with no borders, thread or method lines: the tag (the global tag,
 * joined to the caller's tag when one is given) and the message go straight to the log strategy,
 * which adds its own time and level.
 */
public class SimpleFormatStrategy implements FormatStrategy {

    private final String tag;
    private final LogStrategy logStrategy;

    private SimpleFormatStrategy(Builder builder) {
        tag = builder.tag;
        logStrategy = builder.logStrategy;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        String finalTag = tag;
        if (onceOnlyTag != null && onceOnlyTag.length() > 0 && !onceOnlyTag.equals(tag)) {
            finalTag = tag + "-" + onceOnlyTag;
        }
        logStrategy.log(priority, finalTag, message);
    }

    public static class Builder {
        private String tag = "PRETTY_LOGGER";
        private LogStrategy logStrategy;

        private Builder() {
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder logStrategy(LogStrategy logStrategy) {
            this.logStrategy = logStrategy;
            return this;
        }

        public SimpleFormatStrategy build() {
            if (logStrategy == null) {
                logStrategy = new LogcatLogStrategy();
            }
            return new SimpleFormatStrategy(this);
        }
    }
}
