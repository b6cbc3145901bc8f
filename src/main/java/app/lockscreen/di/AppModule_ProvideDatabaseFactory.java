/*
 * Exposes AppModule.provideDatabase as a Dagger Factory for AppDatabase, fed by a Context
 * provider. get() resolves the Context and passes it to the module. Whether the same database
 * comes back each time depends on the module or on any scoping wrapper around this factory, not on
 * this class.
 */
package app.lockscreen.di;

import android.content.Context;
import code.data.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the Room database of the application context.
 */
public final class AppModule_ProvideDatabaseFactory implements Factory<AppDatabase> {

    public final AppModule module;
    public final Provider<Context> contextProvider;

    public AppModule_ProvideDatabaseFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static AppModule_ProvideDatabaseFactory create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvideDatabaseFactory(module, contextProvider);
    }

    public static AppDatabase provideDatabase(AppModule module, Context context) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideDatabase(context));
    }

    @Override
    public AppDatabase get() {
        return provideDatabase(module, contextProvider.get());
    }
}
