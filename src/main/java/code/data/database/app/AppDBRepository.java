/*
 * Gives callers one entry point to stored app records by passing each call straight to the
 * AppDBDao it is built with. It rejects null arguments before they reach the dao, and exposes the
 * live list of non-deleted apps as a Flowable.
 */
package code.data.database.app;

import io.reactivex.Flowable;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AppDBRepository {
    private final AppDBDao dao;

    public AppDBRepository(AppDBDao dao) {
        Intrinsics.checkNotNullParameter(dao, "dao");
        this.dao = dao;
    }

    public final int delete(AppDB app) {
        Intrinsics.checkNotNullParameter(app, "app");
        return dao.delete(app);
    }

    public final int deleteAll() {
        return dao.deleteAll();
    }

    public final List<AppDB> getAll() {
        return dao.getAll();
    }

    /**
     * All three lists are applied in one transaction by the dao, so an empty list simply skips its
     * step.
     */
    public final void makeAllChanges(List<AppDB> deleted, List<AppDB> forUpdate, List<AppDB> newApps) {
        Intrinsics.checkNotNullParameter(deleted, "deleted");
        Intrinsics.checkNotNullParameter(forUpdate, "forUpdate");
        Intrinsics.checkNotNullParameter(newApps, "new");
        dao.makeAllChanges(deleted, forUpdate, newApps);
    }

    /**
     * Emits the current non-deleted apps at once and again after each change to the apps table.
     */
    public final Flowable<List<AppDB>> subscribeOnAllApps() {
        return dao.getAllAppsFlowable();
    }

    public final void update(AppDB app) {
        Intrinsics.checkNotNullParameter(app, "app");
        dao.update(app);
    }
}
