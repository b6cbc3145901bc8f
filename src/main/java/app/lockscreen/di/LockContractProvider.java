package app.lockscreen.di;

import app.lock.LockContract;
import app.lock.ManageAppDataPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes ManageAppDataPresenter as LockContract through the module. Each get() builds a new
 * presenter, and instances are cached only by the DoubleCheck wrapper in ServiceComponentImpl.
 */
public final class LockContractProvider implements Factory<LockContract> {

    public final ServiceBindingsModule module;

    public final Provider<ManageAppDataPresenter> implProvider;

    public LockContractProvider(ServiceBindingsModule module, Provider<ManageAppDataPresenter> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static LockContractProvider create(ServiceBindingsModule module, Provider<ManageAppDataPresenter> implProvider) {
        return new LockContractProvider(module, implProvider);
    }

    @Override
    public LockContract get() {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideLockContract(implProvider.get()));
    }
}
