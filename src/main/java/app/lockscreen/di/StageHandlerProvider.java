/*
 * Dagger Factory for the StageHandler binding. get takes a ManageStageHandler from implProvider
 * and returns it as the interface through ServiceBindingsModule.provideStageHandler.
 * ServiceComponentImpl caches it per component, and the lock presenter depends on it.
 */
package app.lockscreen.di;

import app.stage.ManageStageHandler;
import app.stage.StageHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StageHandlerProvider implements Factory<StageHandler> {

    public final ServiceBindingsModule module;
    public final Provider<ManageStageHandler> implProvider;

    public StageHandlerProvider(ServiceBindingsModule module, Provider<ManageStageHandler> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    @Override
    public StageHandler get() {
        return provideStageHandler(module, implProvider.get());
    }

    public static StageHandler provideStageHandler(ServiceBindingsModule module, ManageStageHandler impl) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideStageHandler(impl));
    }

    public static StageHandlerProvider create(ServiceBindingsModule module, Provider<ManageStageHandler> implProvider) {
        return new StageHandlerProvider(module, implProvider);
    }
}
