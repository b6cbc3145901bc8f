/*
 * Supplies AppsIconTask instances for any element type T. get() takes a scheduler provider and an
 * executor from its two providers and builds a task through newInstance(). Each get() returns a
 * fresh task with its own liveData(), so two callers never observe each other's lists.
 */
package app.apps;

import app.task.SchedulerProvider;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Builds a new AppsIconTask on every get(); the providers are resolved only then.
 */
public final class AppsIconTask_Factory<T> implements Factory<AppsIconTask<T>> {
    public final Provider<SchedulerProvider> mainThreadProvider;
    public final Provider<Executor> executorProvider;

    public AppsIconTask_Factory(Provider<SchedulerProvider> mainThreadProvider, Provider<Executor> executorProvider) {
        this.mainThreadProvider = mainThreadProvider;
        this.executorProvider = executorProvider;
    }

    public static <T> AppsIconTask_Factory<T> create(Provider<SchedulerProvider> mainThreadProvider, Provider<Executor> executorProvider) {
        return new AppsIconTask_Factory<T>(mainThreadProvider, executorProvider);
    }

    /**
     * T is inferred at the call site; no list is needed until start() runs.
     */
    public static <T> AppsIconTask<T> newInstance(SchedulerProvider mainThread, Executor executor) {
        return new AppsIconTask<T>(mainThread, executor);
    }

    @Override
    public AppsIconTask<T> get() {
        return newInstance(this.mainThreadProvider.get(), this.executorProvider.get());
    }
}
