package com.baidu.chatroom.common.database.history;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One room a user viewed (historyType 1) or joined (historyType 2). A user has at most one row per
 * room and type: inserting again replaces it, with the new timestamp.
 */
@Entity(tableName = "history",
        indices = {@Index(value = {"userId", "room_no", "historyType"}, unique = true)})
public class HistoryModel {

    /** 0 marks an unsaved row; the insert turns 0 into NULL so SQLite assigns the key. */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String userId;

    public int room_no;

    public String title;

    public int remain;

    public String screenshot;

    public int historyType;

    /** Milliseconds since the epoch of the last view or join. */
    public long timestamp;
}
