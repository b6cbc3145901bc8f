package code.data.database.app;

import ca.e_2;

import java.util.List;

import lb.Intrinsics;

/**
 * Thin wrapper over `AppDBDao`. Every call goes straight to the DAO and adds no caching.
 */
public final class AppDBRepository {
    private final AppDBDao dao;

    public AppDBRepository(AppDBDao dao) {
        Intrinsics.f(dao, "dao");
        this.dao = dao;
    }

    public final int delete(AppDB app) {
        Intrinsics.f(app, "app");
        return dao.delete(app);
    }

    public final int deleteAll() {
        return dao.deleteAll();
    }

    public final List<AppDB> getAll() {
        return dao.getAll();
    }

    /**
     * Runs the DAO's single-transaction delete, update and insert sequence.
     */
    public final void makeAllChanges(List<AppDB> deleted, List<AppDB> forUpdate, List<AppDB> newApps) {
        Intrinsics.f(deleted, "deleted");
        Intrinsics.f(forUpdate, "forUpdate");
        Intrinsics.f(newApps, "new");
        dao.makeAllChanges(deleted, forUpdate, newApps);
    }

    /**
     * The DAO source lists only rows whose `date_deleted` is 0.
     */
    public final e_2<List<AppDB>> subscribeOnAllApps() {
        return dao.getAllAppsFlowable();
    }

    public final void update(AppDB app) {
        Intrinsics.f(app, "app");
        dao.update(app);
    }
}
