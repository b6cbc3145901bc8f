/*
 * Makes AppModule.provideLockDao available as a Dagger Factory for LockDBDao. The static
 * provideLockDao holds the module call and its null check, and get() passes it a database from
 * databaseProvider. The graph and direct callers therefore go through the same check.
 */
package app.lockscreen.di;

import code.data.database.AppDatabase;
import code.data.database.lock.LockDBDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the locked-apps DAO of the database.
 */
public final class AppModule_ProvideLockDaoFactory implements Factory<LockDBDao> {

    public final AppModule module;
    public final Provider<AppDatabase> databaseProvider;

    public AppModule_ProvideLockDaoFactory(AppModule module, Provider<AppDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static AppModule_ProvideLockDaoFactory create(AppModule module, Provider<AppDatabase> databaseProvider) {
        return new AppModule_ProvideLockDaoFactory(module, databaseProvider);
    }

    public static LockDBDao provideLockDao(AppModule module, AppDatabase database) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideLockDao(database));
    }

    @Override
    public LockDBDao get() {
        // No memoization: two get() calls mean two module calls.
        return provideLockDao(module, databaseProvider.get());
    }
}
