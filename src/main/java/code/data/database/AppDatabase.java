/*
 * A Room database stored in the file lock.db that exposes four DAOs: locks, lock keys, defense
 * stages and apps.
 */
package code.data.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import code.data.database.app.AppDBDao;
import code.data.database.key.LockKeyDBDao;
import code.data.database.lock.LockDBDao;
import code.data.database.stage.DefenseStageDBDao;

public abstract class AppDatabase extends RoomDatabase {

    public static final Companion Companion = new Companion();

    public abstract LockDBDao lockDBDao();

    public abstract LockKeyDBDao saveDataDBDao();

    public abstract DefenseStageDBDao defenseStageDBDao();

    public abstract AppDBDao appDBDao();

    public static final class Companion {

        /**
         * Each call builds a new database object with Room's defaults, so no migrations are set
         * and queries run on the main thread throw IllegalStateException. Callers that need one
         * shared database must keep the returned instance.
         */
        public final AppDatabase getInstance(Context ctx) {
            return Room.databaseBuilder(ctx, AppDatabase.class, "lock.db")
                    .build();
        }

        private Companion() {
        }

    }
}
