/*
 * Dagger Factory that builds an AppWorkerFactory from a WorkerComponentBuilder provider.
 * AppComponentImpl wraps it in DoubleCheck, so get normally runs once.
 */
package app.lockscreen.di;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppWorkerFactoryProvider implements Factory<AppWorkerFactory> {
    public final Provider<WorkerComponent.WorkerComponentBuilder> workerComponentBuilderProvider;

    public AppWorkerFactoryProvider(Provider<WorkerComponent.WorkerComponentBuilder> workerComponentBuilderProvider) {
        this.workerComponentBuilderProvider = workerComponentBuilderProvider;
    }

    public static AppWorkerFactoryProvider create(Provider<WorkerComponent.WorkerComponentBuilder> workerComponentBuilderProvider) {
        return new AppWorkerFactoryProvider(workerComponentBuilderProvider);
    }

    public static AppWorkerFactory newInstance(WorkerComponent.WorkerComponentBuilder workerSubcomponentBuilder) {
        return new AppWorkerFactory(workerSubcomponentBuilder);
    }

    @Override
    public AppWorkerFactory get() {
        // Pulls one builder per call; the resulting AppWorkerFactory keeps that builder and reuses
        // it for every worker it creates.
        return newInstance(workerComponentBuilderProvider.get());
    }
}
