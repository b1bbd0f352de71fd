/*
 * Implements TestDao against a RoomDatabase by holding one statement helper per write and building
 * the read query on each call. Each write first checks it is not inside a suspending transaction.
 * It then runs its statement in a transaction and marks it successful only when the statement
 * returns without throwing, so a failure rolls back. getAll maps cursor rows into new Test objects
 * by column name.
 */
package com.baidu.chatroom.common.database.test;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TestDao_Impl implements TestDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Test> __insertionAdapterOfTest;

  private final EntityDeletionOrUpdateAdapter<Test> __deletionAdapterOfTest;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTest = new EntityInsertionAdapter<Test>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns the next rowid; e.g. a new Test with
        // id 0 gets a fresh key, while id 5 is stored as 5 and OR ABORT fails the insert if row 5
        // already exists.
        return "INSERT OR ABORT INTO `Test` (`id`,`first_name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Test value) {
        stmt.bindLong(1, value.id);
        // A null firstName is bound explicitly as SQL NULL instead of being passed to bindString.
        if (value.firstName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.firstName);
        }
      }
    };
    this.__deletionAdapterOfTest = new EntityDeletionOrUpdateAdapter<Test>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on the key alone; a Test whose id has no row deletes nothing and raises
        // no error.
        return "DELETE FROM `Test` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Test value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Test";
        return _query;
      }
    };
  }

  @Override
  public void insert(Test test) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTest.insert(test);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Test test) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTest.handle(test);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Test> getAll() {
    final String _sql = "SELECT * FROM Test";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before the loop; a missing column throws
      // instead of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final List<Test> _result = new ArrayList<Test>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Test _item;
        _item = new Test();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.firstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
