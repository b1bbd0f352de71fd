package com.baidu.chatroom.common.database.history;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written in the shape Room generates (no annotation processing runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryModel> __insertionAdapterOfHistoryModel;

  private final SharedSQLiteStatement __preparedStmtOfCleanViewHistory;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryModel = new EntityInsertionAdapter<HistoryModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `history` (`id`,`userId`,`room_no`,`title`,`remain`,`screenshot`,`historyType`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryModel value) {
        stmt.bindLong(1, value.id);
        bindString(stmt, 2, value.userId);
        stmt.bindLong(3, value.room_no);
        bindString(stmt, 4, value.title);
        stmt.bindLong(5, value.remain);
        bindString(stmt, 6, value.screenshot);
        stmt.bindLong(7, value.historyType);
        stmt.bindLong(8, value.timestamp);
      }
    };
    this.__preparedStmtOfCleanViewHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM history WHERE historyType = 1 AND id NOT IN (SELECT h.id FROM history h"
            + " WHERE h.historyType = 1 AND h.userId IS history.userId ORDER BY h.timestamp DESC LIMIT 20)";
      }
    };
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(HistoryModel historyModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryModel.insert(historyModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void cleanViewHistory() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanViewHistory.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCleanViewHistory.release(_stmt);
    }
  }

  @Override
  public List<HistoryModel> getFirstFortHistories(String userId, int historyType) {
    return query("SELECT * FROM history WHERE userId = ? AND historyType = ? ORDER BY timestamp DESC LIMIT 4",
        userId, historyType);
  }

  @Override
  public List<HistoryModel> getAllHistoryList(String userId, int historyType) {
    return query("SELECT * FROM history WHERE userId = ? AND historyType = ? ORDER BY timestamp DESC",
        userId, historyType);
  }

  private List<HistoryModel> query(String sql, String userId, int historyType) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    _statement.bindLong(2, historyType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _userId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _roomNo = CursorUtil.getColumnIndexOrThrow(_cursor, "room_no");
      final int _title = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _remain = CursorUtil.getColumnIndexOrThrow(_cursor, "remain");
      final int _screenshot = CursorUtil.getColumnIndexOrThrow(_cursor, "screenshot");
      final int _historyType = CursorUtil.getColumnIndexOrThrow(_cursor, "historyType");
      final int _timestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<HistoryModel> _result = new ArrayList<HistoryModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HistoryModel _item = new HistoryModel();
        _item.id = _cursor.getInt(_id);
        _item.userId = _cursor.getString(_userId);
        _item.room_no = _cursor.getInt(_roomNo);
        _item.title = _cursor.getString(_title);
        _item.remain = _cursor.getInt(_remain);
        _item.screenshot = _cursor.getString(_screenshot);
        _item.historyType = _cursor.getInt(_historyType);
        _item.timestamp = _cursor.getLong(_timestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
