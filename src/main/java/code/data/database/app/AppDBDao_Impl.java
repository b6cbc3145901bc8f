/*
 * Maps AppDB objects to and from the apps table through SQLite statements held by one
 * RoomDatabase. Each write method opens its own transaction, binds entity fields to numbered
 * placeholders through an adapter and commits only if no exception escapes. Reads build AppDB
 * objects column by column from a cursor; the stream version re-runs its query whenever the apps
 * table changes. makeAllChanges nests the batch delete, update and insert calls inside one outer
 * transaction so the three steps commit or roll back together.
 */
package code.data.database.app;

import android.database.Cursor;

import io.reactivex.Flowable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class AppDBDao_Impl implements AppDBDao {
  /**
   * Shared by every adapter and method; all transactions and queries go through this one database.
   */
  private final RoomDatabase __db;

  /**
   * Used only by insert; its INSERT OR IGNORE statement skips a row that would break a constraint
   * instead of failing.
   */
  private final EntityInsertionAdapter<AppDB> __insertionAdapterOfAppDB;

  /**
   * Used only by insertAll; its INSERT OR REPLACE statement overwrites any existing row that
   * conflicts, for example one with the same id.
   */
  private final EntityInsertionAdapter<AppDB> __insertionAdapterOfAppDB_1;

  /**
   * Deletes by id alone, so only the id of the passed entity matters.
   */
  private final EntityDeletionOrUpdateAdapter<AppDB> __deletionAdapterOfAppDB;

  private final EntityDeletionOrUpdateAdapter<AppDB> __updateAdapterOfAppDB;

  /**
   * Statement prepared once and reused across deleteAll() calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AppDBDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppDB = new EntityInsertionAdapter<AppDB>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0, so an entity whose id is still 0 is
        // inserted without that fixed id.
        return "INSERT OR IGNORE INTO `apps` (`id`,`package_name`,`name`,`version_name`,`version_code`,`system`,`cache_size`,`data_size`,`total_size`,`date_added`,`date_deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column order of the query; text fields need
      // bindNull when null, while numeric fields are always bound as longs.
      @Override
      public void bind(SupportSQLiteStatement stmt, AppDB value) {
        stmt.bindLong(1, value.getId());
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getVersionName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVersionName());
        }
        stmt.bindLong(5, value.getVersionCode());
        stmt.bindLong(6, value.getSystem());
        stmt.bindLong(7, value.getCacheSize());
        stmt.bindLong(8, value.getDataSize());
        stmt.bindLong(9, value.getTotalSize());
        stmt.bindLong(10, value.getDateAdded());
        stmt.bindLong(11, value.getDateDeleted());
      }
    };
    this.__insertionAdapterOfAppDB_1 = new EntityInsertionAdapter<AppDB>(__db) {
      @Override
      public String createQuery() {
        // Same column list and bindings as the first adapter; only the conflict rule differs, so a
        // change to one column list must be made in both.
        return "INSERT OR REPLACE INTO `apps` (`id`,`package_name`,`name`,`version_name`,`version_code`,`system`,`cache_size`,`data_size`,`total_size`,`date_added`,`date_deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppDB value) {
        stmt.bindLong(1, value.getId());
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getVersionName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVersionName());
        }
        stmt.bindLong(5, value.getVersionCode());
        stmt.bindLong(6, value.getSystem());
        stmt.bindLong(7, value.getCacheSize());
        stmt.bindLong(8, value.getDataSize());
        stmt.bindLong(9, value.getTotalSize());
        stmt.bindLong(10, value.getDateAdded());
        stmt.bindLong(11, value.getDateDeleted());
      }
    };
    this.__deletionAdapterOfAppDB = new EntityDeletionOrUpdateAdapter<AppDB>(__db) {
      @Override
      public String createQuery() {
        // Rows match on id only; an entity whose id is not in the table deletes nothing.
        return "DELETE FROM `apps` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppDB value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAppDB = new EntityDeletionOrUpdateAdapter<AppDB>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders: eleven for the SET list and a twelfth for the WHERE id, so the row
        // is found by its current id. OR ABORT makes a constraint conflict throw, which aborts the
        // surrounding transaction.
        return "UPDATE OR ABORT `apps` SET `id` = ?,`package_name` = ?,`name` = ?,`version_name` = ?,`version_code` = ?,`system` = ?,`cache_size` = ?,`data_size` = ?,`total_size` = ?,`date_added` = ?,`date_deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppDB value) {
        stmt.bindLong(1, value.getId());
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getVersionName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVersionName());
        }
        stmt.bindLong(5, value.getVersionCode());
        stmt.bindLong(6, value.getSystem());
        stmt.bindLong(7, value.getCacheSize());
        stmt.bindLong(8, value.getDataSize());
        stmt.bindLong(9, value.getTotalSize());
        stmt.bindLong(10, value.getDateAdded());
        stmt.bindLong(11, value.getDateDeleted());
        // The WHERE id uses the same value as the SET id, so an update can never move a row to a
        // new id.
        stmt.bindLong(12, value.getId());
      }
    };
    // Clears the whole table regardless of date_deleted.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM apps";
      }
    };
  }

  @Override
  public int delete(final AppDB app) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, so the result is 1 if the id existed and 0 if
      // not.
      int _result = 0;      _result += __deletionAdapterOfAppDB.handle(app);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<AppDB> apps) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletes share one transaction: if any statement throws, endTransaction runs without
      // success being set and none of the deletes persist.
      __deletionAdapterOfAppDB.handleMultiple(apps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AppDB> getAll() {
    // Returns every row, deleted ones included (no date_deleted filter), ordered by id; an empty
    // table yields an empty list.
    final String _sql = "SELECT * FROM apps ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread; assertNotSuspendingTransaction above guards against use from
    // inside a suspending transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once per query rather than per row; a missing column throws
      // here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
      final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
      final int _cursorIndexOfSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "system");
      final int _cursorIndexOfCacheSize = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_size");
      final int _cursorIndexOfDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "data_size");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_size");
      final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
      final int _cursorIndexOfDateDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
      // Capacity is the cursor's row count, so the list does not need to grow while filling.
      final List<AppDB> _result = new ArrayList<AppDB>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AppDB _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpPackageName;
        // Text columns are checked for NULL so a stored NULL becomes a null String instead of a
        // value read from the cursor.
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpVersionName;
        if (_cursor.isNull(_cursorIndexOfVersionName)) {
          _tmpVersionName = null;
        } else {
          _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
        }
        final long _tmpVersionCode;
        _tmpVersionCode = _cursor.getLong(_cursorIndexOfVersionCode);
        final int _tmpSystem;
        _tmpSystem = _cursor.getInt(_cursorIndexOfSystem);
        final long _tmpCacheSize;
        _tmpCacheSize = _cursor.getLong(_cursorIndexOfCacheSize);
        final long _tmpDataSize;
        _tmpDataSize = _cursor.getLong(_cursorIndexOfDataSize);
        final long _tmpTotalSize;
        _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
        final long _tmpDateAdded;
        _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
        final long _tmpDateDeleted;
        _tmpDateDeleted = _cursor.getLong(_cursorIndexOfDateDeleted);
        // The constructor arguments follow the table's column order: id, package name, name,
        // version name, version code, system, cache, data and total sizes, then the two dates.
        _item = new AppDB(_tmpId,_tmpPackageName,_tmpName,_tmpVersionName,_tmpVersionCode,_tmpSystem,_tmpCacheSize,_tmpDataSize,_tmpTotalSize,_tmpDateAdded,_tmpDateDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are returned in finally, so an exception while
      // mapping rows does not leak them.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<AppDB>> getAllAppsFlowable() {
    // Only rows with date_deleted equal to 0 are emitted, sorted by name ignoring letter case, so
    // "alpha" and "Beta" sort as alpha, Beta.
    final String _sql = "SELECT * FROM apps WHERE date_deleted=0 ORDER BY name COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The string array names the tables being watched: any committed change to apps makes the
    // Flowable re-run call() and emit a fresh list.
    return RxRoom.createFlowable(__db, false, new String[]{"apps"}, new Callable<List<AppDB>>() {
      @Override
      public List<AppDB> call() throws Exception {
        // The query object is reused on every re-run, so it is not released here after each call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "version_name");
          final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
          final int _cursorIndexOfSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "system");
          final int _cursorIndexOfCacheSize = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_size");
          final int _cursorIndexOfDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "data_size");
          final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "total_size");
          final int _cursorIndexOfDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "date_added");
          final int _cursorIndexOfDateDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_deleted");
          final List<AppDB> _result = new ArrayList<AppDB>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AppDB _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpVersionName;
            if (_cursor.isNull(_cursorIndexOfVersionName)) {
              _tmpVersionName = null;
            } else {
              _tmpVersionName = _cursor.getString(_cursorIndexOfVersionName);
            }
            final long _tmpVersionCode;
            _tmpVersionCode = _cursor.getLong(_cursorIndexOfVersionCode);
            final int _tmpSystem;
            _tmpSystem = _cursor.getInt(_cursorIndexOfSystem);
            final long _tmpCacheSize;
            _tmpCacheSize = _cursor.getLong(_cursorIndexOfCacheSize);
            final long _tmpDataSize;
            _tmpDataSize = _cursor.getLong(_cursorIndexOfDataSize);
            final long _tmpTotalSize;
            _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
            final long _tmpDateAdded;
            _tmpDateAdded = _cursor.getLong(_cursorIndexOfDateAdded);
            final long _tmpDateDeleted;
            _tmpDateDeleted = _cursor.getLong(_cursorIndexOfDateDeleted);
            _item = new AppDB(_tmpId,_tmpPackageName,_tmpName,_tmpVersionName,_tmpVersionCode,_tmpSystem,_tmpCacheSize,_tmpDataSize,_tmpTotalSize,_tmpDateAdded,_tmpDateDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared query is released only when this callable is finalized, since each emission
      // reuses it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public long insert(final AppDB app) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when the OR IGNORE rule skipped the row because of a
      // conflict.
      long _result = __insertionAdapterOfAppDB.insertAndReturnId(app);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<AppDB> apps) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each app in the list is inserted with OR REPLACE; an empty list commits a transaction with
      // no writes.
      __insertionAdapterOfAppDB_1.insert(apps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void makeAllChanges(final List<AppDB> deleted, final List<AppDB> forUpdate, final List<AppDB> newApps) {
    // This outer transaction makes the nested begin/end pairs in deleteAll, updateAll and
    // insertAll join it, so a failure in any step rolls back all three.
    __db.beginTransaction();
    try {
      // Delegates to the shared body, which calls back into this object's batch methods in order
      // deletes, updates, inserts.
      AppDBDao.DefaultImpls.makeAllChanges(this, deleted, forUpdate, newApps);
      // Reached only if all three steps returned without throwing; otherwise endTransaction rolls
      // everything back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AppDB app) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count from handle is dropped, so an update whose id matches no row passes
      // silently.
      __updateAdapterOfAppDB.handle(app);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<AppDB> apps) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates run one by one inside a single transaction; if one aborts on a constraint conflict
      // the earlier ones are rolled back too.
      __updateAdapterOfAppDB.handleMultiple(apps);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction so the same prepared object can be reused
    // by later calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, 0 for an empty table.
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, in finally, so it returns to the
      // shared slot even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * No type converters are needed, as every column maps straight to a string, long or int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
