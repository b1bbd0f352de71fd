/*
 * Wraps the events table. open must be called first to get a writable database; after that, events
 * can be inserted, read oldest first, counted, and deleted by id or by age. Insert and the deletes
 * return quietly when the database is null, while the reads log the resulting exception and return
 * an empty list or 0. Only insertEvent is synchronized.
 */
package com.baidu.crabsdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.crabsdk.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public final class EventStore {
    /**
     * Column order matches the table definition and EventRecord's fields.
     */
    private String[] columns = {"_id", "event", "timestamp", "type"};
    private SQLiteDatabase database;
    private EventDbHelper dbHelper;

    public EventStore(Context context){
        dbHelper = new EventDbHelper(context);
    }

    /**
     * Null events and an unopened database are ignored. After inserting, the new row is read back
     * by its row id, but it is not returned. A failed insert returns -1, so the follow-up query
     * matches no row, and any exception is logged.
     */
    public final synchronized void insertEvent(String event, long tm, int type){
        if (event == null) {
            return;
        }

        if (database == null) {
            return;
        }

        Cursor cursor = null;
        try {
            // insert event
            ContentValues values = new ContentValues();
            values.put("event", event);
            values.put("timestamp", tm);
            values.put("type", type);

            long rowId = database.insert("events", null, values);
            cursor = database.query("events", columns, "_id = " + rowId, null, null, null, null);
            cursor.moveToFirst();

        } catch (Exception e) {
            Logger2.error("InsertInExecutors error!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns at most one record, the one with the smallest timestamp, because of limit 1; an
     * empty table gives an empty list. If open was never called the null database throws, the
     * error is logged, and the list is empty.
     */
    public final List<EventRecord> getEvents(){

        List<EventRecord> contents=new ArrayList<>();
        Cursor cursor = null;

        try {
            String sql = "select * from " + "events" +  " order by timestamp ASC limit 1";

            cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();

            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop does not
            // run.
            while (!cursor.isAfterLast()) {
                EventRecord content = new EventRecord();
                // Indices 0 to 3 rely on select * returning the columns in the order the table was
                // created.
                content.setId(cursor.getLong(0));
                content.setEvent(cursor.getString(1));
                content.setTimestamp(cursor.getLong(2));
                content.setType(cursor.getInt(3));

                contents.add(content);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger2.error("[getEvents]", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contents;
    }

    /**
     * Returns 0 for an empty table, an unopened database or a failed query.
     */
    public final int getEventsCount(){
        Cursor cursor = null;
        int count = 0;
        try {
            String sql = "select COUNT(_id) FROM " + "events";
            cursor = database.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger2.error("[getEventsCount]", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Removes every row whose id is at most endId, so passing the id of the last record read also
     * clears all earlier rows. The logged number is the count of deleted rows.
     */
    public final void deleteEventsById(long endId){
        if (database == null) {
            return;
        }
        try {
            String whereClause = "_id<=  " + endId;
            int deletedRows = database.delete("events", whereClause, new String[0]);
            Logger2.debug("删除数据成功，id=" + deletedRows);
        } catch (Exception e){
            Logger2.error("deleteCommentsById", e);
        }
    }

    /**
     * Removes rows strictly older than time. Returns false only for an unopened database or a
     * thrown error, and true even when no row matched.
     */
    public final boolean deleteEventsByTime(long time) {
        if (database == null) {
            return false;
        }

        boolean result = true;
        try {
            String sql = "timestamp" + " < " + time;
            database.delete("events", sql, new String[0]);

        } catch (Exception e) {
            result = false;
            Logger2.error("[deleteCommentsByTime]", e);
        }
        return result;
    }

    /**
     * Must run before the other methods; if it fails, database stays null and the other methods
     * fall back to their null-database behavior.
     */
    public final void open() {
        try {
            this.database = this.dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            Logger2.error("init database writable error!", e);
            this.database = null;
        }

    }
}
