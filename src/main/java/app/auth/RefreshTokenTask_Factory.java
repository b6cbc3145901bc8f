/*
 * Dagger factory that builds RefreshTokenTask instances. The create method stores a scheduler
 * provider and an executor provider. Each get asks both providers for values and passes them to
 * newInstance, so every get returns a new task.
 */
package app.auth;

import app.task.SchedulerProvider;

import java.util.concurrent.Executor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RefreshTokenTask_Factory implements Factory<RefreshTokenTask> {
    public final Provider<SchedulerProvider> mainThreadProvider;
    public final Provider<Executor> executorProvider;

    public RefreshTokenTask_Factory(Provider<SchedulerProvider> mainThreadProvider, Provider<Executor> executorProvider) {
        super();
        this.mainThreadProvider = mainThreadProvider;
        this.executorProvider = executorProvider;
    }

    public static RefreshTokenTask_Factory create(Provider<SchedulerProvider> mainThreadProvider, Provider<Executor> executorProvider) {
        return new RefreshTokenTask_Factory(mainThreadProvider, executorProvider);
    }

    public static RefreshTokenTask newInstance(SchedulerProvider mainThread, Executor executor) {
        return new RefreshTokenTask(mainThread, executor);
    }

    @Override
    public RefreshTokenTask get() {
        // The providers are resolved here rather than in the constructor, so each task reads its
        // bindings afresh at creation time.
        return newInstance(this.mainThreadProvider.get(), this.executorProvider.get());
    }
}
