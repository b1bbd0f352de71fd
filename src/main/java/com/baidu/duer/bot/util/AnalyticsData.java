package com.baidu.duer.bot.util;

/**
 * One analytics event for the host (BotSdk.uploadAnalyticsData sends it as JSON). Built with
 * AnalyticsDataBuilder; fields left unset stay null.
 */
public class AnalyticsData {
    public final String eventId;
    public final String eventType;
    public final String eventPage;
    public final String eventFlag;
    public final String eventValue;
    public final String eventDesc;
    public final long timestamp;

    private AnalyticsData(AnalyticsDataBuilder b) {
        eventId = b.eventId;
        eventType = b.eventType;
        eventPage = b.eventPage;
        eventFlag = b.eventFlag;
        eventValue = b.eventValue;
        eventDesc = b.eventDesc;
        timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "AnalyticsData{eventId='" + eventId + "', eventType='" + eventType + "', eventPage='"
                + eventPage + "', eventFlag='" + eventFlag + "', eventValue='" + eventValue
                + "', eventDesc='" + eventDesc + "', timestamp=" + timestamp + "}";
    }

    public static class AnalyticsDataBuilder {
        private String eventId;
        private String eventType;
        private String eventPage;
        private String eventFlag;
        private String eventValue;
        private String eventDesc;

        public AnalyticsDataBuilder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public AnalyticsDataBuilder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public AnalyticsDataBuilder setEventPage(String eventPage) {
            this.eventPage = eventPage;
            return this;
        }

        public AnalyticsDataBuilder setEventFlag(String eventFlag) {
            this.eventFlag = eventFlag;
            return this;
        }

        public AnalyticsDataBuilder setEventValue(String eventValue) {
            this.eventValue = eventValue;
            return this;
        }

        public AnalyticsDataBuilder setEventDesc(String eventDesc) {
            this.eventDesc = eventDesc;
            return this;
        }

        public AnalyticsData build() {
            return new AnalyticsData(this);
        }
    }
}
