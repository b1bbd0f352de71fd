/*
 * Turns analytics events into AnalyticsData records and hands them to BotSdk for upload, through
 * one shared instance. Each onEvent overload fills the builder with more of the fields id, type,
 * page, flag, value and description and leaves the rest unset. Every overload ends in
 * uploadAnalytics, which logs the record and forwards it.
 */
package com.baidu.duer.botsdk.util;

import android.util.Log;

import com.baidu.duer.bot.util.AnalyticsData;
import com.baidu.duer.bot.util.IReporter;
import com.baidu.duer.botsdk.BotSdk;

public class ClientAnalyticsAdapter implements IReporter {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static ClientAnalyticsAdapter sInstance = new ClientAnalyticsAdapter();

    public static ClientAnalyticsAdapter getInstance() {
        return sInstance;
    }

    public void onEvent(String eventId) {
        final AnalyticsData data = new AnalyticsData.AnalyticsDataBuilder()
                .setEventId(eventId)
                .build();
        uploadAnalytics(data);
    }

    public void onEvent(String eventId, String eventType) {
        final AnalyticsData data = new AnalyticsData.AnalyticsDataBuilder()
                .setEventId(eventId)
                .setEventType(eventType)
                .build();
        uploadAnalytics(data);
    }

    public void onEvent(String eventId, String eventType, String eventPage) {
        final AnalyticsData data = new AnalyticsData.AnalyticsDataBuilder()
                .setEventId(eventId)
                .setEventType(eventType)
                .setEventPage(eventPage)
                .build();
        uploadAnalytics(data);
    }

    /**
     * This four-argument form sets value but not flag; a caller that needs a flag must use the
     * six-argument overload.
     */
    public void onEvent(String eventId, String eventType, String eventPage, String eventValue) {
        final AnalyticsData data = new AnalyticsData.AnalyticsDataBuilder()
                .setEventId(eventId)
                .setEventType(eventType)
                .setEventPage(eventPage)
                .setEventValue(eventValue)
                .build();
        uploadAnalytics(data);
    }

    /**
     * Widest overload: null arguments go to the builder as given, as RequestBotSdkUtil does for
     * value and description.
     */
    public void onEvent(String eventId, String eventType, String eventPage,
                        String eventFlag, String eventValue, String eventDesc) {
        final AnalyticsData data = new AnalyticsData.AnalyticsDataBuilder()
                .setEventId(eventId)
                .setEventType(eventType)
                .setEventPage(eventPage)
                .setEventFlag(eventFlag)
                .setEventValue(eventValue)
                .setEventDesc(eventDesc)
                .build();
        uploadAnalytics(data);
    }

    /**
     * Every overload ends here, so a change to logging or to the upload target applies to all
     * events.
     */
    private void uploadAnalytics(final AnalyticsData data) {
        Log.i("analyticsadapter", "analytics adapter upload analytics data:" + data);
        BotSdk.getInstance().uploadAnalyticsData(data);
    }
}
