/*
 * Holds one row of the events table: the _id, event, timestamp and type columns. EventStore fills
 * it from a cursor in column order.
 */
package com.baidu.crabsdk.storage;

public final class EventRecord {
    private long id;
    private String event;
    private long timestamp;
    private int type;

    public final void setId(long cid) {
        this.id = cid;
    }

    public final long getId() {
        return id;
    }

    public final String getEvent() {
        return event;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getType() {
        return type;
    }

    public final void setEvent(String content){
        event = content;
    }

    public final void setTimestamp(long time){
        timestamp = time;
    }

    public final void setType(int eventType){
        this.type = eventType;
    }
}
