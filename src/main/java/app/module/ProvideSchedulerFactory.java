/*
 * Provides the SchedulerProvider binding straight from AppModule.provideScheduler, which takes no
 * arguments, so this factory needs only the module.
 */
package app.module;

import app.lockscreen.di.AppModule;
import app.task.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the main-thread scheduler.
 */
public final class ProvideSchedulerFactory implements Factory<SchedulerProvider> {

    public final AppModule module;

    public ProvideSchedulerFactory(AppModule module) {
        this.module = module;
    }

    public static ProvideSchedulerFactory create(AppModule module) {
        return new ProvideSchedulerFactory(module);
    }

    public static SchedulerProvider provideScheduler(AppModule module) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideScheduler());
    }

    @Override
    public SchedulerProvider get() {
        // Each get() calls the module again and returns its result after the null check; no value
        // is kept here.
        return provideScheduler(module);
    }
}
