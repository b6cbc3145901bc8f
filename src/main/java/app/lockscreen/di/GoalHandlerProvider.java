/*
 * Binds the GoalHandler interface to GoalHandlerImpl through
 * ServiceBindingsModule.provideGoalHandler. get() gets an implementation from implProvider and
 * lets the module decide what to return as the GoalHandler. The static provideGoalHandler holds
 * the call and its null check, so it can also be used without a factory.
 */
package app.lockscreen.di;

import app.goal.GoalHandlerImpl;
import app.goal.GoalHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes GoalHandlerImpl as GoalHandler through the module.
 */
public final class GoalHandlerProvider implements Factory<GoalHandler> {

    public final ServiceBindingsModule module;
    public final Provider<GoalHandlerImpl> implProvider;

    public GoalHandlerProvider(ServiceBindingsModule module, Provider<GoalHandlerImpl> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static GoalHandlerProvider create(ServiceBindingsModule module, Provider<GoalHandlerImpl> implProvider) {
        return new GoalHandlerProvider(module, implProvider);
    }

    public static GoalHandler provideGoalHandler(ServiceBindingsModule module, GoalHandlerImpl impl) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideGoalHandler(impl));
    }

    @Override
    public GoalHandler get() {
        // The impl is fetched on each call and never cached here.
        return provideGoalHandler(module, implProvider.get());
    }
}
