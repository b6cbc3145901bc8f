/*
 * Narrows FixedThreadPoolExecutor to the Executor interface for the graph via
 * AppModule.provideExecutor. get() resolves the pool from executorProvider and hands it to the
 * static provideExecutor, which calls the module and null-checks the result. The binding is typed
 * as Executor.
 */
package app.module;

import app.lockscreen.di.AppModule;
import app.task.FixedThreadPoolExecutor;
import java.util.concurrent.Executor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the background executor.
 */
public final class ProvideExecutorFactory implements Factory<Executor> {

    public final AppModule module;
    public final Provider<FixedThreadPoolExecutor> executorProvider;

    public ProvideExecutorFactory(AppModule module, Provider<FixedThreadPoolExecutor> executorProvider) {
        this.module = module;
        this.executorProvider = executorProvider;
    }

    public static ProvideExecutorFactory create(AppModule module, Provider<FixedThreadPoolExecutor> executorProvider) {
        return new ProvideExecutorFactory(module, executorProvider);
    }

    public static Executor provideExecutor(AppModule module, FixedThreadPoolExecutor executor) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideExecutor(executor));
    }

    @Override
    public Executor get() {
        // The pool comes from executorProvider on each call; whether it is shared is up to that
        // provider.
        return provideExecutor(module, executorProvider.get());
    }
}
