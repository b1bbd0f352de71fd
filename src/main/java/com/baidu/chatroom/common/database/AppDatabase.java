package com.baidu.chatroom.common.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.baidu.chatroom.common.database.history.HistoryDao;
import com.baidu.chatroom.common.database.history.HistoryModel;

@Database(entities = {HistoryModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract HistoryDao getHistoryDao();
}
