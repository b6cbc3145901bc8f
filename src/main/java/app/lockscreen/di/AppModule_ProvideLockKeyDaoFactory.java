/*
 * Backs the LockKeyDBDao binding. get() takes an AppDatabase from databaseProvider and hands it,
 * with the stored module, to the static provideLockKeyDao, which calls
 * AppModule.provideLockKeyDao. The module and provider are set at construction in final fields, so
 * one factory always delegates to the same pair.
 */
package app.lockscreen.di;

import code.data.database.AppDatabase;
import code.data.database.key.LockKeyDBDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the lock-key DAO of the database.
 */
public final class AppModule_ProvideLockKeyDaoFactory implements Factory<LockKeyDBDao> {

    public final AppModule module;
    public final Provider<AppDatabase> databaseProvider;

    public AppModule_ProvideLockKeyDaoFactory(AppModule module, Provider<AppDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static AppModule_ProvideLockKeyDaoFactory create(AppModule module, Provider<AppDatabase> databaseProvider) {
        return new AppModule_ProvideLockKeyDaoFactory(module, databaseProvider);
    }

    public static LockKeyDBDao provideLockKeyDao(AppModule module, AppDatabase database) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideLockKeyDao(database));
    }

    @Override
    public LockKeyDBDao get() {
        return provideLockKeyDao(module, databaseProvider.get());
    }
}
