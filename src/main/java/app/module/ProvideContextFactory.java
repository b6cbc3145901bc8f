/*
 * Provides the Context binding with no upstream dependencies: get() calls the static
 * provideContext, which calls AppModule.provideContext with no arguments and rejects a null
 * result.
 */
package app.module;

import android.content.Context;
import app.lockscreen.di.AppModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the application context held by the module.
 */
public final class ProvideContextFactory implements Factory<Context> {

    public final AppModule module;

    public ProvideContextFactory(AppModule module) {
        this.module = module;
    }

    public static ProvideContextFactory create(AppModule module) {
        return new ProvideContextFactory(module);
    }

    public static Context provideContext(AppModule module) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideContext());
    }

    @Override
    public Context get() {
        // Whatever the module returns is passed through unchanged on every call.
        return provideContext(module);
    }
}
