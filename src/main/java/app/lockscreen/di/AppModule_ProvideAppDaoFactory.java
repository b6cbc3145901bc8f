/*
 * Turns AppModule.provideAppDao into a Dagger Factory for AppDBDao. Each get() resolves an
 * AppDatabase from databaseProvider and passes it to the module, so the DAO comes from whatever
 * database the graph binds; this class keeps no instance.
 */
package app.lockscreen.di;

import code.data.database.AppDatabase;
import code.data.database.app.AppDBDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the installed-apps DAO of the database.
 */
public final class AppModule_ProvideAppDaoFactory implements Factory<AppDBDao> {

    public final AppModule module;
    public final Provider<AppDatabase> databaseProvider;

    public AppModule_ProvideAppDaoFactory(AppModule module, Provider<AppDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static AppModule_ProvideAppDaoFactory create(AppModule module, Provider<AppDatabase> databaseProvider) {
        return new AppModule_ProvideAppDaoFactory(module, databaseProvider);
    }

    public static AppDBDao provideAppDao(AppModule module, AppDatabase database) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideAppDao(database));
    }

    @Override
    public AppDBDao get() {
        // The database has to be resolved before the module can build the DAO from it.
        return provideAppDao(module, databaseProvider.get());
    }
}
