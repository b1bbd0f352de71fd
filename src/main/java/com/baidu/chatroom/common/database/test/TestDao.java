/*
 * Room data access interface over the Test table: read every row, insert one entity, delete one by
 * its key, or clear the table.
 */
package com.baidu.chatroom.common.database.test;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TestDao {

    @Query("SELECT * FROM Test")
    List<Test> getAll();

    @Insert
    void insert(Test test);

    @Delete
    void delete(Test test);

    @Query("DELETE FROM Test")
    void deleteAll();
}
