/*
 * Implements the DAO against Room table defenseStage. The constructor builds two statement
 * adapters: one inserts or replaces a row, the other updates a row found by id. Insert and update
 * each run their adapter inside a transaction, and the read maps every cursor row to a new
 * DefenseStageDB. The stage flag is stored as 1 or 0, and any nonzero value reads back as true.
 */
package code.data.database.stage;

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

public final class DefenseStageDBDao_Impl implements DefenseStageDBDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<DefenseStageDB> __insertionAdapterOfDefenseStageDB;
    private final EntityDeletionOrUpdateAdapter<DefenseStageDB> __updateAdapterOfDefenseStageDB;

    public DefenseStageDBDao_Impl(RoomDatabase database) {
        this.__db = database;
        // Because of OR REPLACE, inserting an id that already exists overwrites that row instead
        // of failing.
        this.__insertionAdapterOfDefenseStageDB = new EntityInsertionAdapter<DefenseStageDB>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `defenseStage` (`id`,`stage`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DefenseStageDB defenseStage) {
                statement.bindLong(1, defenseStage.getId());
                statement.bindLong(2, defenseStage.getStage() ? 1 : 0);
            }
        };
        this.__updateAdapterOfDefenseStageDB = new EntityDeletionOrUpdateAdapter<DefenseStageDB>(database) {
            @Override
            public String createQuery() {
                // The id is bound twice, as the new value and in WHERE, so the row keeps its id.
                // An object whose id has no row changes nothing.
                return "UPDATE OR REPLACE `defenseStage` SET `id` = ?,`stage` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DefenseStageDB defenseStage) {
                statement.bindLong(1, defenseStage.getId());
                statement.bindLong(2, defenseStage.getStage() ? 1 : 0);
                statement.bindLong(3, defenseStage.getId());
            }
        };
    }

    @Override
    public List<DefenseStageDB> getDefenseStage() {
        String _sql = "SELECT * from defenseStage";
        // Zero arguments, since the query has no placeholders. The statement goes back to Room's
        // pool in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Throws before any row is read if the column is missing.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfStage = CursorUtil.getColumnIndexOrThrow(_cursor, "stage");
            // Sized to the row count. An empty table gives an empty list, never null.
            final List<DefenseStageDB> _result = new ArrayList<DefenseStageDB>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DefenseStageDB _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final boolean _tmpStage;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStage);
                _tmpStage = _tmp != 0;
                _item = new DefenseStageDB(_tmpId,_tmpStage);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor closes and the statement is released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long insert(final DefenseStageDB defenseStage) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the row id of the inserted row.
            long _result = this.__insertionAdapterOfDefenseStageDB.insertAndReturnId(defenseStage);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            // If the adapter threw, setTransactionSuccessful was skipped, so ending the
            // transaction rolls the change back.
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(final DefenseStageDB defenseStage) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfDefenseStageDB.handle(defenseStage);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // Both columns are primitive, so no type converters are needed.
        return Collections.emptyList();
    }
}
