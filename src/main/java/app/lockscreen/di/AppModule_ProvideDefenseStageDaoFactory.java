/*
 * Feeds the Dagger graph a DefenseStageDBDao by asking AppModule.provideDefenseStageDao for it
 * with the AppDatabase the graph supplies. The constructor stores only the module and the database
 * provider. Nothing is resolved until get(), which looks up the database and delegates to the
 * static provideDefenseStageDao.
 */
package app.lockscreen.di;

import code.data.database.AppDatabase;
import code.data.database.stage.DefenseStageDBDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the defense-stage DAO of the database.
 */
public final class AppModule_ProvideDefenseStageDaoFactory implements Factory<DefenseStageDBDao> {

    public final AppModule module;
    public final Provider<AppDatabase> databaseProvider;

    public AppModule_ProvideDefenseStageDaoFactory(AppModule module, Provider<AppDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static AppModule_ProvideDefenseStageDaoFactory create(AppModule module, Provider<AppDatabase> databaseProvider) {
        return new AppModule_ProvideDefenseStageDaoFactory(module, databaseProvider);
    }

    public static DefenseStageDBDao provideDefenseStageDao(AppModule module, AppDatabase database) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideDefenseStageDao(database));
    }

    @Override
    public DefenseStageDBDao get() {
        // Because the database is resolved lazily here, building this factory never touches
        // databaseProvider.
        return provideDefenseStageDao(module, databaseProvider.get());
    }
}
