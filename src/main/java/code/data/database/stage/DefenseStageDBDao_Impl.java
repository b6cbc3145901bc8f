package code.data.database.stage;

import android.database.Cursor;

import i1.h_2;
import i1.i_2;
import i1.k0_2;
import i1.n0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import k1.a_2;
import k1.b_2;

import m1.k_2;

public final class DefenseStageDBDao_Impl implements DefenseStageDBDao {
    private final k0_2 __db;
    private final i_2<DefenseStageDB> __insertionAdapterOfDefenseStageDB;
    private final h_2<DefenseStageDB> __updateAdapterOfDefenseStageDB;

    public DefenseStageDBDao_Impl(k0_2 database) {
        this.__db = database;
        this.__insertionAdapterOfDefenseStageDB = new i_2<DefenseStageDB>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE overwrites a row with the same id instead of failing, so repeated
                // saves under one id keep a single row.
                return "INSERT OR REPLACE INTO `defenseStage` (`id`,`stage`) VALUES (?,?)";
            }

            @Override
            public void bind(k_2 statement, DefenseStageDB defenseStage) {
                statement.W(1, defenseStage.getId());
                // The boolean is stored as 1 or 0; reading treats any nonzero value as true.
                statement.W(2, defenseStage.getStage() ? 1 : 0);
            }
        };
        this.__updateAdapterOfDefenseStageDB = new h_2<DefenseStageDB>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE resolves a conflict by replacing the conflicting row instead of
                // failing.
                return "UPDATE OR REPLACE `defenseStage` SET `id` = ?,`stage` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(k_2 statement, DefenseStageDB defenseStage) {
                statement.W(1, defenseStage.getId());
                statement.W(2, defenseStage.getStage() ? 1 : 0);
                // The WHERE value comes from the same getId() as the SET value, so an update never
                // changes a row's id.
                statement.W(3, defenseStage.getId());
            }
        };
    }

    @Override
    public List<DefenseStageDB> getDefenseStage() {
        String _sql = "SELECT * from defenseStage";
        final n0_2 _statement = n0_2.t(_sql, 0);
        // Blocking calls are rejected while a suspending transaction is active on this thread.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = b_2.b(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = a_2.e(_cursor, "id");
            int _cursorIndexOfStage = a_2.e(_cursor, "stage");
            // Capacity is taken from the row count, so no resizing happens while reading.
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
            // Cursor and statement are released even when reading a row throws.
            _cursor.close();
            _statement.N();
        }
    }

    @Override
    public long insert(final DefenseStageDB defenseStage) {
        this.__db.assertNotSuspendingTransaction();
        // endTransaction in finally rolls the write back unless setTransactionSuccessful was
        // reached.
        this.__db.beginTransaction();
        try {
            // The returned value is the new row id.
            long _result = this.__insertionAdapterOfDefenseStageDB.insertAndReturnId(defenseStage);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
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
        return Collections.emptyList();
    }
}
