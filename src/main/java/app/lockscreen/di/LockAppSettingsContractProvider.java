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
public final class LockAppSettingsContractProvider implements Factory<LockAppSettingsContract> {

    public final ServiceBindingsModule module;

    public final Provider<LockAppSettingsPresenter> implProvider;

    public LockAppSettingsContractProvider(ServiceBindingsModule module, Provider<LockAppSettingsPresenter> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static LockAppSettingsContractProvider create(ServiceBindingsModule module, Provider<LockAppSettingsPresenter> implProvider) {
        return new LockAppSettingsContractProvider(module, implProvider);
    }

    @Override
    public LockAppSettingsContract get() {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideLockAppSettingsContract(implProvider.get()));
    }
}
