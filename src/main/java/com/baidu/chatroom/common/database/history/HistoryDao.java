package com.baidu.chatroom.common.database.history;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HistoryDao {

    /** Replaces the user's row for the same room and type. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HistoryModel historyModel);

    /** The user's four newest rows of the type. */
    @Query("SELECT * FROM history WHERE userId = ? AND historyType = ? ORDER BY timestamp DESC LIMIT 4")
    List<HistoryModel> getFirstFortHistories(String userId, int historyType);

    /** All the user's rows of the type, newest first. */
    @Query("SELECT * FROM history WHERE userId = ? AND historyType = ? ORDER BY timestamp DESC")
    List<HistoryModel> getAllHistoryList(String userId, int historyType);

    /** Keeps each user's 20 newest view rows and drops older ones. */
    @Query("DELETE FROM history WHERE historyType = 1 AND id NOT IN (SELECT h.id FROM history h"
            + " WHERE h.historyType = 1 AND h.userId IS history.userId ORDER BY h.timestamp DESC LIMIT 20)")
    void cleanViewHistory();
}
