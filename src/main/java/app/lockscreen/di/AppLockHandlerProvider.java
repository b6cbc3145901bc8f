package app.lockscreen.di;

import app.lock.settings.LockAppSettingsContract;
import app.lock.settings.LockAppSettingsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes LockAppSettingsPresenter as LockAppSettingsContract through the module. Each get() builds
 * a new presenter, and instances are cached only by the DoubleCheck wrapper in ServiceComponentImpl.
 */
public final class AppLockHandlerProvider implements Factory<LockAppSettingsContract> {

    public final ServiceBindingsModule module;

    public final Provider<LockAppSettingsPresenter> implProvider;

    public AppLockHandlerProvider(ServiceBindingsModule module, Provider<LockAppSettingsPresenter> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static AppLockHandlerProvider create(ServiceBindingsModule module, Provider<LockAppSettingsPresenter> implProvider) {
        return new AppLockHandlerProvider(module, implProvider);
    }

    @Override
    public LockAppSettingsContract get() {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideAppLockHandler(implProvider.get()));
    }
}
