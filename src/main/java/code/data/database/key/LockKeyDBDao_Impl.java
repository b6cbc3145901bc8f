/*
 * Implements LockKeyDBDao over Room by binding LockKeyDB fields to SQL on the saveData table and
 * mapping result rows back into LockKeyDB objects. The insert and update adapters are built once
 * in the constructor and reused, each call wrapped in a transaction, while getLockKey runs a
 * pooled query and reads every row through a cursor. Every method asserts it is not inside a
 * suspending transaction before touching the database.
 */
package code.data.database.key;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class LockKeyDBDao_Impl implements LockKeyDBDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LockKeyDB> __insertionAdapterOfLockKeyDB;

  private final EntityDeletionOrUpdateAdapter<LockKeyDB> __updateAdapterOfLockKeyDB;

  public LockKeyDBDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLockKeyDB = new EntityInsertionAdapter<LockKeyDB>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row whose id already exists instead of failing on the conflict,
        // so saving twice with the same id leaves one row.
        return "INSERT OR REPLACE INTO `saveData` (`id`,`keyType`,`graphKey`,`passwordKey`,`errorScreenKey`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final LockKeyDB value) {
        // Parameter indexes are 1-based and must follow the column list in the query; a SQL NULL
        // is bound for any null string.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getKeyType());
        if (value.getGraphKey() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getGraphKey());
        }
        if (value.getPasswordKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getPasswordKey());
        }
        if (value.getErrorScreenKey() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getErrorScreenKey());
        }
      }
    };
    this.__updateAdapterOfLockKeyDB = new EntityDeletionOrUpdateAdapter<LockKeyDB>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `saveData` SET `id` = ?,`keyType` = ?,`graphKey` = ?,`passwordKey` = ?,`errorScreenKey` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final LockKeyDB value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getKeyType());
        if (value.getGraphKey() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getGraphKey());
        }
        if (value.getPasswordKey() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getPasswordKey());
        }
        if (value.getErrorScreenKey() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getErrorScreenKey());
        }
        // Parameter 6 feeds the WHERE clause with the same id bound as parameter 1, so the row is
        // matched by id and its id stays unchanged.
        statement.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public long insert(final LockKeyDB lockKeyDB) {
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if setTransactionSuccessful runs; if the adapter throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      // Yields the SQLite row id of the written row.
      final long _result = __insertionAdapterOfLockKeyDB.insertAndReturnId(lockKeyDB);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LockKeyDB lockKeyDB) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the update for this one entity and returns the affected-row count, which is
      // discarded here; an id that matches no row changes nothing and raises no error.
      __updateAdapterOfLockKeyDB.handle(lockKeyDB);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LockKeyDB> getLockKey() {
    final String _sql = "SELECT * from saveData";
    // The statement comes from Room's shared pool with zero bind arguments and must be released
    // after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name rather than position, and a missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKeyType = CursorUtil.getColumnIndexOrThrow(_cursor, "keyType");
      final int _cursorIndexOfGraphKey = CursorUtil.getColumnIndexOrThrow(_cursor, "graphKey");
      final int _cursorIndexOfPasswordKey = CursorUtil.getColumnIndexOrThrow(_cursor, "passwordKey");
      final int _cursorIndexOfErrorScreenKey = CursorUtil.getColumnIndexOrThrow(_cursor, "errorScreenKey");
      // The list is presized to the row count; an empty table yields an empty list.
      final List<LockKeyDB> _result = new ArrayList<LockKeyDB>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LockKeyDB _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpKeyType;
        _tmpKeyType = _cursor.getInt(_cursorIndexOfKeyType);
        final String _tmpGraphKey;
        // A SQL NULL in a string column becomes a Java null passed to the constructor.
        if (_cursor.isNull(_cursorIndexOfGraphKey)) {
          _tmpGraphKey = null;
        } else {
          _tmpGraphKey = _cursor.getString(_cursorIndexOfGraphKey);
        }
        final String _tmpPasswordKey;
        if (_cursor.isNull(_cursorIndexOfPasswordKey)) {
          _tmpPasswordKey = null;
        } else {
          _tmpPasswordKey = _cursor.getString(_cursorIndexOfPasswordKey);
        }
        final String _tmpErrorScreenKey;
        if (_cursor.isNull(_cursorIndexOfErrorScreenKey)) {
          _tmpErrorScreenKey = null;
        } else {
          _tmpErrorScreenKey = _cursor.getString(_cursorIndexOfErrorScreenKey);
        }
        _item = new LockKeyDB(_tmpId,_tmpKeyType,_tmpGraphKey,_tmpPasswordKey,_tmpErrorScreenKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because every column maps to a long, int or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
