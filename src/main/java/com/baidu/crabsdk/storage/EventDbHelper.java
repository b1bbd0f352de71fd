/*
 * Opens the crabstat.db SQLite file at schema version 2 with a single events table. An upgrade
 * from an older version drops the table and recreates it, which discards the stored events instead
 * of migrating them.
 */
package com.baidu.crabsdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.crabsdk.util.Logger2;

public class EventDbHelper extends SQLiteOpenHelper {
    public EventDbHelper(Context context) {
        super(context, "crabstat.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The column order here matches EventStore's column list and the indices it reads by
        // position.
        database.execSQL("create table events(_id integer primary key autoincrement, event text not null, timestamp long not null, type integer not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger2.warn("[CRAB] " + EventDbHelper.class.getName() + ": Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS events");
        this.onCreate(database);
    }
}
