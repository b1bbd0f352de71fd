package com.baidu.chatroom.common.database.test;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "Test")
public class Test {

    /**
     * An id of 0 marks an unsaved row; the insert SQL turns 0 into NULL so SQLite assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "first_name")
    public String firstName;

    @Override
    public String toString() {
        return "Test{" +
                "id=" + id +
                ", firstName='" + firstName + '\'' +
                '}';
    }
}
