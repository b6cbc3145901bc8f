/*
 * Supplies GetLockAppListTask instances to the dependency graph. create() only stores the two
 * repository providers. Each get() asks each provider once, lock repository first and then apps
 * repository, and passes both to newInstance(), which calls the constructor in the same order.
 * Every get() returns a new task.
 */
package app.applist;

import code.data.database.app.AppDBRepository;
import code.data.database.lock.LockDBRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a GetLockAppListTask from providers, which are resolved only when get() runs, not at
 * construction.
 */
public final class GetLockAppListTask_Factory implements Factory<GetLockAppListTask> {
    public final Provider<LockDBRepository> lockRepositoryProvider;
    public final Provider<AppDBRepository> appRepositoryProvider;

    public GetLockAppListTask_Factory(Provider<LockDBRepository> lockRepositoryProvider, Provider<AppDBRepository> appRepositoryProvider) {
        this.lockRepositoryProvider = lockRepositoryProvider;
        this.appRepositoryProvider = appRepositoryProvider;
    }

    public static GetLockAppListTask_Factory create(Provider<LockDBRepository> lockRepositoryProvider, Provider<AppDBRepository> appRepositoryProvider) {
        return new GetLockAppListTask_Factory(lockRepositoryProvider, appRepositoryProvider);
    }

    public static GetLockAppListTask newInstance(LockDBRepository lockRepository, AppDBRepository appRepository) {
        return new GetLockAppListTask(lockRepository, appRepository);
    }

    @Override
    public GetLockAppListTask get() {
        return newInstance(this.lockRepositoryProvider.get(), this.appRepositoryProvider.get());
    }
}
