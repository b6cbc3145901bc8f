/*
 * Implements LockDBDao over Room for the lock table, which stores one locked app package per row.
 * Inserts and deletes run inside transactions through an insertion adapter and a reusable delete
 * statement built in the constructor; the two reads map cursor rows either to LockDB objects or to
 * bare package strings.
 */
package code.data.database.lock;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class LockDBDao_Impl implements LockDBDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LockDB> __insertionAdapterOfLockDB;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByAppPackage;

  public LockDBDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLockDB = new EntityInsertionAdapter<LockDB>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a fresh row id, and OR IGNORE skips
        // a row that conflicts with an existing one. Example: LockDB(0, package) gets a new id,
        // while LockDB(5, package) is dropped if id 5 already exists.
        return "INSERT OR IGNORE INTO `lock` (`id`,`lockedAppPackage`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final LockDB value) {
        statement.bindLong(1, value.getId());
        if (value.getLockedAppPackage() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getLockedAppPackage());
        }
      }
    };
    // The delete statement is compiled once and shared, so acquire and release must be paired
    // around each use.
    this.__preparedStmtOfDeleteByAppPackage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lock WHERE lockedAppPackage=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final LockDB lockDB) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When OR IGNORE skips the row, this returns -1 instead of a row id.
      final long _result = __insertionAdapterOfLockDB.insertAndReturnId(lockDB);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByAppPackage(final String appPackage) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAppPackage.acquire();
    int _argIndex = 1;
    // A null package binds NULL, and since lockedAppPackage=NULL is never true in SQL, nothing is
    // deleted and 0 is returned.
    if (appPackage == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, appPackage);
    }
    __db.beginTransaction();
    try {
      // Returns how many rows matched, so several rows with the same package are all removed
      // together.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement goes back to the shared slot only after the transaction ends, whether or not
      // the delete threw.
      __preparedStmtOfDeleteByAppPackage.release(_stmt);
    }
  }

  @Override
  public List<LockDB> getAll() {
    final String _sql = "SELECT * FROM lock";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLockedAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "lockedAppPackage");
      final List<LockDB> _result = new ArrayList<LockDB>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LockDB _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpLockedAppPackage;
        if (_cursor.isNull(_cursorIndexOfLockedAppPackage)) {
          _tmpLockedAppPackage = null;
        } else {
          _tmpLockedAppPackage = _cursor.getString(_cursorIndexOfLockedAppPackage);
        }
        _item = new LockDB(_tmpId,_tmpLockedAppPackage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAllPackageNames() {
    final String _sql = "SELECT lockedAppPackage FROM lock";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Column 0 is the only selected column; a NULL package appears as a null list entry.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed since the columns map to long and String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
