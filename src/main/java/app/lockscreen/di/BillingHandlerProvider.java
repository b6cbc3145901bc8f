package app.lockscreen.di;

import app.lock.section.LockAppPresenter;
import app.lock.section.LockPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes LockAppPresenter as LockPresenter through the module.
 */
public final class BillingHandlerProvider implements Factory<LockPresenter> {

    public final ServiceBindingsModule module;
    public final Provider<LockAppPresenter> implProvider;

    public BillingHandlerProvider(ServiceBindingsModule module, Provider<LockAppPresenter> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static BillingHandlerProvider create(ServiceBindingsModule module, Provider<LockAppPresenter> implProvider) {
        return new BillingHandlerProvider(module, implProvider);
    }

    public static LockPresenter provideBillingHandler(ServiceBindingsModule module, LockAppPresenter impl) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideBillingHandler(impl));
    }

    @Override
    public LockPresenter get() {
        return provideBillingHandler(module, implProvider.get());
    }
}
