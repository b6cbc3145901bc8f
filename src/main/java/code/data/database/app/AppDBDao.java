/*
 * Declares the storage operations on app records: a full read, a live stream of non-deleted apps,
 * single and batch inserts, updates and deletes, and one combined change set. The body of that
 * change set lives in DefaultImpls so implementations can wrap it.
 */
package code.data.database.app;

import io.reactivex.Flowable;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public interface AppDBDao {

    Flowable<List<AppDB>> getAllAppsFlowable();

    List<AppDB> getAll();

    void update(AppDB app);

    void updateAll(List<AppDB> apps);

    long insert(AppDB app);

    void insertAll(List<AppDB> apps);

    int delete(AppDB app);

    void deleteAll(List<AppDB> apps);

    int deleteAll();

    void makeAllChanges(List<AppDB> deleted, List<AppDB> forUpdate, List<AppDB> newApps);

    final class DefaultImpls {
        /**
         * Null lists fail at once, the check for newApps reporting it as "new"; the three batch
         * calls then run on the given dao in this fixed order: deletes, updates, inserts.
         */
        public static void makeAllChanges(AppDBDao dao, List<AppDB> deleted, List<AppDB> forUpdate, List<AppDB> newApps) {
            Intrinsics.checkNotNullParameter(deleted, "deleted");
            Intrinsics.checkNotNullParameter(forUpdate, "forUpdate");
            Intrinsics.checkNotNullParameter(newApps, "new");
            dao.deleteAll(deleted);
            dao.updateAll(forUpdate);
            dao.insertAll(newApps);
        }
    }

}
