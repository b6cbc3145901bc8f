/*
 * Builds the SQLite open helper that creates, drops and checks the four tables, and tracks writes
 * to them for Room observers. createOpenHelper wraps a RoomOpenHelper delegate: createAllTables
 * runs for a new file, dropAllTables runs on a destructive migration, and onValidateSchema
 * compares every table with its expected shape on open. onOpen must store the database and start
 * the invalidation tracker before any DAO query can notify observers. The DAO getters share the
 * instance's monitor, and clearAllTables empties every table in one transaction through
 * RoomDatabase, so the tracker sees the deletes.
 */
package code.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import code.data.database.app.AppDBDao;
import code.data.database.app.AppDBDao_Impl;
import code.data.database.key.LockKeyDBDao;
import code.data.database.key.LockKeyDBDao_Impl;
import code.data.database.lock.LockDBDao;
import code.data.database.lock.LockDBDao_Impl;
import code.data.database.stage.DefenseStageDBDao;
import code.data.database.stage.DefenseStageDBDao_Impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase, loaded by name by Room.databaseBuilder: schema version 1 with
 * the tables lock, saveData, defenseStage and apps. Each DAO is created once per instance.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so that a DAO written inside the synchronized block in its getter is seen fully
   * built by the getter's unlocked first read on another thread; null until that getter is first
   * called.
   */
  private volatile LockDBDao _lockDBDao;

  private volatile LockKeyDBDao _lockKeyDBDao;

  private volatile DefenseStageDBDao _defenseStageDBDao;

  private volatile AppDBDao _appDBDao;

  /**
   * Room asks for the helper once, while the database is built; the file name comes from
   * configuration.name, and a null name gives an in-memory database under
   * SupportSQLiteOpenHelper's rules.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1, which RoomOpenHelper compares with the file's version
    // to choose between migration and destructive recreation. The two equal strings passed after
    // the delegate are the identity and legacy hashes, which it checks against the hash recorded
    // in the file; a mismatch stops the open with an exception.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lock` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lockedAppPackage` TEXT NOT NULL)");
        // Unlike lock and apps, the id of saveData is a plain primary key with no AUTOINCREMENT,
        // so each row's id comes from the inserted entity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `saveData` (`id` INTEGER NOT NULL, `keyType` INTEGER NOT NULL, `graphKey` TEXT NOT NULL, `passwordKey` TEXT NOT NULL, `errorScreenKey` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `defenseStage` (`id` INTEGER NOT NULL, `stage` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Every column name and type here must match the TableInfo built for apps in
        // onValidateSchema, or validation fails on the next open of the file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT NOT NULL, `name` TEXT NOT NULL, `version_name` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `system` INTEGER NOT NULL, `cache_size` INTEGER NOT NULL, `data_size` INTEGER NOT NULL, `total_size` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_deleted` INTEGER NOT NULL)");
      }

      // RoomOpenHelper calls this when it recreates the schema without a migration path; callbacks
      // then hear of the data loss through onDestructiveMigration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `lock`");
        _db.execSQL("DROP TABLE IF EXISTS `saveData`");
        _db.execSQL("DROP TABLE IF EXISTS `defenseStage`");
        _db.execSQL("DROP TABLE IF EXISTS `apps`");
        // mCallbacks stays null when the builder was given no callbacks, so each loop in the
        // delegate is guarded.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables for a newly made file, and only forwards the event to the
      // builder's callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      // mDatabase has to be set first, because internalInitInvalidationTracker sets up change
      // tracking on this connection; the callbacks run last, so they see a tracked database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      // Before a migration, the sync triggers Room keeps for FTS tables are dropped; onPostMigrate
      // has nothing to restore.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Tables are checked in the order lock, saveData, defenseStage, apps, and the first mismatch
      // is returned at once. Each Column takes a name, an SQL type, a not-null flag, a primary-key
      // position and a default of null. For example, id is ("INTEGER", true, 1), the first and
      // only key column, while lockedAppPackage is ("TEXT", true, 0), which is not part of the
      // key.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final Map<String, TableInfo.Column> _columnsLock = new HashMap<String, TableInfo.Column>(2);
        _columnsLock.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLock.put("lockedAppPackage", new TableInfo.Column("lockedAppPackage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected table has no foreign keys and no indices, matching the CREATE statement in
        // createAllTables.
        final RoomOpenHelper.ValidationResult _resultLock = validateTable(_db, new TableInfo("lock", _columnsLock, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_resultLock.isValid) {
          return _resultLock;
        }
        final Map<String, TableInfo.Column> _columnsSaveData = new HashMap<String, TableInfo.Column>(5);
        _columnsSaveData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveData.put("keyType", new TableInfo.Column("keyType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveData.put("graphKey", new TableInfo.Column("graphKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveData.put("passwordKey", new TableInfo.Column("passwordKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveData.put("errorScreenKey", new TableInfo.Column("errorScreenKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _resultSaveData = validateTable(_db, new TableInfo("saveData", _columnsSaveData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_resultSaveData.isValid) {
          return _resultSaveData;
        }
        final Map<String, TableInfo.Column> _columnsDefenseStage = new HashMap<String, TableInfo.Column>(2);
        _columnsDefenseStage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDefenseStage.put("stage", new TableInfo.Column("stage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _resultDefenseStage = validateTable(_db, new TableInfo("defenseStage", _columnsDefenseStage, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_resultDefenseStage.isValid) {
          return _resultDefenseStage;
        }
        final Map<String, TableInfo.Column> _columnsApps = new HashMap<String, TableInfo.Column>(11);
        _columnsApps.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("version_name", new TableInfo.Column("version_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("version_code", new TableInfo.Column("version_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("system", new TableInfo.Column("system", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("cache_size", new TableInfo.Column("cache_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("data_size", new TableInfo.Column("data_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("total_size", new TableInfo.Column("total_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("date_added", new TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsApps.put("date_deleted", new TableInfo.Column("date_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The last table's result is returned directly, so a valid result here means all four
        // tables matched.
        return validateTable(_db, new TableInfo("apps", _columnsApps, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
      }

      // Compares the table found in the file with the expected one.
      private RoomOpenHelper.ValidationResult validateTable(SupportSQLiteDatabase _db, TableInfo expected) {
        // The expected TableInfo is compared with one read from the open file under the same name.
        final TableInfo _existing = TableInfo.read(_db, expected.name);
        if (!expected.equals(_existing)) {
          // RoomOpenHelper turns an invalid result into an exception that carries this text, with
          // the expected and found table shapes side by side.
          return new RoomOpenHelper.ValidationResult(false, expected.name + "(" + getClass().getName() + ").\n"
                  + " Expected:\n" + expected + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fe2bdf8775d7e2c1178536f6491dc208", "fe2bdf8775d7e2c1178536f6491dc208");
    // The platform-level configuration has only the context, the file name and the Room callback,
    // which runs create, upgrade, open and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration, so the SQLite implementation used is
    // whatever the builder was given.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker watches the four tables by name, so observers of any of them are told after
   * writes. The maps are empty because there are no FTS shadow tables and no views.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "lock", "saveData", "defenseStage", "apps");
  }

  /**
   * Deletes every row but keeps the schema. assertNotMainThread throws when called on the main
   * thread unless the builder allowed main-thread queries.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Going through RoomDatabase's transaction methods rather than the raw connection's lets the
      // invalidation tracker see the deletes and notify observers when the transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `lock`");
      _db.execSQL("DELETE FROM `saveData`");
      _db.execSQL("DELETE FROM `defenseStage`");
      _db.execSQL("DELETE FROM `apps`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction in finally rolls all four deletes back if setTransactionSuccessful was not
      // reached, so the tables are cleared together or not at all.
      super.endTransaction();
      // The FULL checkpoint copies the write-ahead log into the main file, so the VACUUM that
      // follows can shrink it. VACUUM fails inside a transaction, so it is skipped while an outer
      // transaction is still open on this connection.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs; Room checks
   * these against the converters given to the builder.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LockDBDao.class, LockDBDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LockKeyDBDao.class, LockKeyDBDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DefenseStageDBDao.class, DefenseStageDBDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppDBDao.class, AppDBDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Double-checked creation: the unlocked read serves every call after the first, and the second
   * null check inside synchronized makes two threads racing on the first call share one
   * LockDBDao_Impl.
   */
  @Override
  public LockDBDao lockDBDao() {
    if (_lockDBDao != null) {
      return _lockDBDao;
    } else {
      synchronized(this) {
        if(_lockDBDao == null) {
          _lockDBDao = new LockDBDao_Impl(this);
        }
        return _lockDBDao;
      }
    }
  }

  /**
   * Same pattern as lockDBDao: a saveDataDBDao call returns the LockKeyDBDao held in
   * _lockKeyDBDao.
   */
  @Override
  public LockKeyDBDao saveDataDBDao() {
    if (_lockKeyDBDao != null) {
      return _lockKeyDBDao;
    } else {
      synchronized(this) {
        if(_lockKeyDBDao == null) {
          _lockKeyDBDao = new LockKeyDBDao_Impl(this);
        }
        return _lockKeyDBDao;
      }
    }
  }

  /**
   * Same double-checked creation for DefenseStageDBDao_Impl, under the same monitor as the other
   * getters.
   */
  @Override
  public DefenseStageDBDao defenseStageDBDao() {
    if (_defenseStageDBDao != null) {
      return _defenseStageDBDao;
    } else {
      synchronized(this) {
        if(_defenseStageDBDao == null) {
          _defenseStageDBDao = new DefenseStageDBDao_Impl(this);
        }
        return _defenseStageDBDao;
      }
    }
  }

  /**
   * Same double-checked creation for AppDBDao_Impl.
   */
  @Override
  public AppDBDao appDBDao() {
    if (_appDBDao != null) {
      return _appDBDao;
    } else {
      synchronized(this) {
        if(_appDBDao == null) {
          _appDBDao = new AppDBDao_Impl(this);
        }
        return _appDBDao;
      }
    }
  }
}
