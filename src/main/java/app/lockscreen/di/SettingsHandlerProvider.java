/*
 * Lets screens that depend on SettingsHandler receive a MainPresenter: get() pulls one from
 * implProvider and passes it to ServiceBindingsModule.provideSettingsHandler, and returns that
 * call's non-null result. The static provideSettingsHandler can be called directly with a ready
 * MainPresenter, skipping the provider.
 */
package app.lockscreen.di;

import app.main.MainPresenter;
import app.main.SettingsHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes MainPresenter as SettingsHandler through the module.
 */
public final class SettingsHandlerProvider implements Factory<SettingsHandler> {

    public final ServiceBindingsModule module;
    public final Provider<MainPresenter> implProvider;

    public SettingsHandlerProvider(ServiceBindingsModule module, Provider<MainPresenter> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static SettingsHandlerProvider create(ServiceBindingsModule module, Provider<MainPresenter> implProvider) {
        return new SettingsHandlerProvider(module, implProvider);
    }

    public static SettingsHandler provideSettingsHandler(ServiceBindingsModule module, MainPresenter impl) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideSettingsHandler(impl));
    }

    @Override
    public SettingsHandler get() {
        // Every call runs the whole chain again, from provider lookup to module call.
        return provideSettingsHandler(module, implProvider.get());
    }
}
