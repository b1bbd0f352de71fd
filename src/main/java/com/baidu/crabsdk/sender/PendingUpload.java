package com.baidu.crabsdk.sender;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.crabsdk.SdkConfig;
import com.baidu.crabsdk.storage.EventRecord;
import com.baidu.crabsdk.storage.EventStore;
import com.baidu.crabsdk.util.Logger2;
import com.baidu.crabsdk.util.NetworkUtil;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * What waits to be sent: payloads queued in memory (record batches, app-life reports) first, then
 * the crashes and ANRs kept in the EventStore, oldest first. A kept event is taken out of the
 * store when handed on; one over the day's upload limits (SdkConfig, below 0 = no limit) is
 * dropped instead, and with "upload only on WiFi" kept events wait while not on WiFi.
 */
public final class PendingUpload {
    public static final int TYPE_CRASH = 1;
    public static final int TYPE_ANR = 2;

    private static final Queue<String> QUEUE = new ConcurrentLinkedQueue<>();
    private static volatile EventStore store;

    private PendingUpload() {
    }

    public static void setStore(EventStore eventStore) {
        store = eventStore;
    }

    public static void add(String payload) {
        QUEUE.offer(payload);
    }

    /** The next payload to send, or null when nothing may be sent now. */
    public static String nextPayload() {
        String payload = QUEUE.poll();
        if (payload != null || store == null) {
            return payload;
        }
        if (SdkConfig.getInstance().isUploadOnlyWifi() && !"WIFI".equals(NetworkUtil.getNetworkType())) {
            return null;
        }
        List<EventRecord> events = store.getEvents();
        if (events.isEmpty()) {
            return null;
        }
        EventRecord event = events.get(0);
        store.deleteEventsById(event.getId());
        if (!withinDailyLimits(event)) {
            Logger2.w("event " + event.getId() + " is over today's upload limit, dropped");
            return null;
        }
        return event.getEvent();
    }

    /** Counts the event against today's limits; false when one of them is already reached. */
    private static synchronized boolean withinDailyLimits(EventRecord event) {
        SdkConfig config = SdkConfig.getInstance();
        SharedPreferences prefs = config.getContext().getSharedPreferences("crab_upload_limits", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(prefs.getString("day", ""))) {
            prefs.edit().clear().putString("day", today).commit();
        }
        boolean anr = event.getType() == TYPE_ANR;
        String kindKey = anr ? "anr" : "crash";
        int kindLimit = anr ? config.getAnrLimit() : config.getCrashLimit();
        String sameKey = "same_" + digestOf(event.getEvent());
        int kindCount = prefs.getInt(kindKey, 0);
        int sameCount = prefs.getInt(sameKey, 0);
        if (kindLimit >= 0 && kindCount >= kindLimit) {
            return false;
        }
        if (!anr && config.getSameCrashLimit() >= 0 && sameCount >= config.getSameCrashLimit()) {
            return false;
        }
        prefs.edit().putInt(kindKey, kindCount + 1).putInt(sameKey, sameCount + 1).commit();
        return true;
    }

    private static String digestOf(String event) {
        try {
            return new JSONObject(event).optString("digest");
        } catch (Exception e) {
            return "";
        }
    }
}
