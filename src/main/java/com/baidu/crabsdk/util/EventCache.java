package com.baidu.crabsdk.util;

import com.baidu.crabsdk.sender.PendingUpload;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects records of one type and, once capacity of them are held (or on flush), queues them as
 * one payload {"type": type, "records": [...]} in PendingUpload.
 */
public final class EventCache<T> {
    private final int type;
    private final List<T> items = new ArrayList<>();
    private int capacity;

    public EventCache(int capacity, int type) {
        this.capacity = Math.max(1, capacity);
        this.type = type;
    }

    public synchronized void setCapacity(int capacity) {
        this.capacity = Math.max(1, capacity);
    }

    public synchronized void add(T item) {
        items.add(item);
        if (items.size() >= capacity) {
            flush();
        }
    }

    public synchronized void flush() {
        if (items.isEmpty()) {
            return;
        }
        try {
            JSONArray records = new JSONArray();
            for (T item : items) {
                records.put(item);
            }
            PendingUpload.add(new JSONObject().put("type", type).put("records", records).toString());
        } catch (Exception e) {
            Logger2.e("EventCache flush error!", e);
        }
        items.clear();
    }
}
