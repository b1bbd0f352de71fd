package com.baidu.chatroom.common.database;

import androidx.room.Room;

import com.baidu.chatroom.common.ContextUtil;

/**
 * Holds the app's one database, opened on first use. Queries may run on the main thread, where
 * the history callers run.
 */
public class AppDatabaseMgr {

    private static final String DB_NAME = "chatroom.db";

    private volatile AppDatabase mAppDatabase;

    private AppDatabaseMgr() {
    }

    private static class Holder {
        private static final AppDatabaseMgr INSTANCE = new AppDatabaseMgr();
    }

    public static AppDatabaseMgr getInstance() {
        return Holder.INSTANCE;
    }

    public AppDatabase getAppDatabase() {
        if (mAppDatabase == null) {
            synchronized (this) {
                if (mAppDatabase == null) {
                    mAppDatabase = Room.databaseBuilder(ContextUtil.getInstance().getContext(),
                            AppDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return mAppDatabase;
    }
}
