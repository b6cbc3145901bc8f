/*
 * Wraps LockDBDao for adding, removing and listing locked app packages. Each Async method hands a
 * private static task to fromCallable, and that task calls the matching plain method, so both
 * forms share one DAO path.
 */
package code.data.database.lock;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;

/**
 * The plain methods run the DAO on the calling thread. The Async ones pass the same call to Observable.fromCallable.
 */
public final class LockDBRepository {

    private final LockDBDao lockDao;

    public LockDBRepository(LockDBDao lockDao) {
        Intrinsics.checkNotNullParameter(lockDao, "lockDao");
        this.lockDao = lockDao;
    }

    /**
     * The four static tasks null-check their captured values and delegate to the plain method;
     * they serve only as lambda bodies for the Async methods.
     */
    private static final Long addTask(LockDBRepository repository, LockDB app) {
        Intrinsics.checkNotNullParameter(repository, "this$0");
        Intrinsics.checkNotNullParameter(app, "$app");
        return repository.add(app);
    }

    private static final Integer deleteTask(LockDBRepository repository, String appPackage) {
        Intrinsics.checkNotNullParameter(repository, "this$0");
        Intrinsics.checkNotNullParameter(appPackage, "$appPackage");
        return repository.delete(appPackage);
    }

    private static final List<LockDB> getAllTask(LockDBRepository repository) {
        Intrinsics.checkNotNullParameter(repository, "this$0");
        return repository.getAll();
    }

    private static final List<String> getAllPackageNamesTask(LockDBRepository repository) {
        Intrinsics.checkNotNullParameter(repository, "this$0");
        return repository.getAllPackageNames();
    }

    public final long add(LockDB lock) {
        Intrinsics.checkNotNullParameter(lock, "app");
        // Returns the DAO's insert result: the new row id, or -1 when the insert was ignored.
        return this.lockDao.insert(lock);
    }

    public final Observable<Long> addAsync(LockDB app) {
        // Null is rejected when addAsync is called, not when the Observable is subscribed.
        Intrinsics.checkNotNullParameter(app, "app");
        // Nothing is inserted until subscription, and each subscription inserts again.
        Observable<Long> observableFromCallable = Observable.fromCallable(() -> addTask(this, app));
        Intrinsics.checkNotNullExpressionValue(observableFromCallable, "fromCallable { add(app) }");
        return observableFromCallable;
    }

    public final int delete(String appPackage) {
        Intrinsics.checkNotNullParameter(appPackage, "appPackage");
        // Returns the number of rows deleted, which is 0 when the package was not stored.
        return this.lockDao.deleteByAppPackage(appPackage);
    }

    public final Observable<Integer> deleteAsync(String appPackage) {
        Intrinsics.checkNotNullParameter(appPackage, "appPackage");
        // The package is captured now and deleted on each subscription.
        Observable<Integer> observableFromCallable = Observable.fromCallable(() -> deleteTask(this, appPackage));
        Intrinsics.checkNotNullExpressionValue(observableFromCallable, "fromCallable { delete(appPackage) }");
        return observableFromCallable;
    }

    public final List<LockDB> getAll() {
        // Returns every row, including those with a null package.
        return this.lockDao.getAll();
    }

    public final Observable<List<LockDB>> getAllAsync() {
        Observable<List<LockDB>> observableFromCallable = Observable.fromCallable(() -> getAllTask(this));
        Intrinsics.checkNotNullExpressionValue(observableFromCallable, "fromCallable {getAll()}");
        return observableFromCallable;
    }

    public final List<String> getAllPackageNames() {
        // Null packages stay in the list as null entries.
        return this.lockDao.getAllPackageNames();
    }

    public final Observable<List<String>> getAllPackageNamesAsync() {
        Observable<List<String>> observableFromCallable = Observable.fromCallable(() -> getAllPackageNamesTask(this));
        Intrinsics.checkNotNullExpressionValue(observableFromCallable, "fromCallable { getAllPackageNames() }");
        return observableFromCallable;
    }
}
