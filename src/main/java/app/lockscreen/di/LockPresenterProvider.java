/*
 * Maps LockAppPresenter onto the LockPresenter interface for the injector via
 * ServiceBindingsModule.provideLockPresenter. Each get() resolves an implementation from
 * implProvider, passes it to the module and returns the module's result after a null check. The
 * class stores only the module and the provider and keeps no presenter.
 */
package app.lockscreen.di;

import app.lock.section.LockAppPresenter;
import app.lock.section.LockPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes LockAppPresenter as LockPresenter through the module.
 */
public final class LockPresenterProvider implements Factory<LockPresenter> {

    public final ServiceBindingsModule module;
    public final Provider<LockAppPresenter> implProvider;

    public LockPresenterProvider(ServiceBindingsModule module, Provider<LockAppPresenter> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static LockPresenterProvider create(ServiceBindingsModule module, Provider<LockAppPresenter> implProvider) {
        return new LockPresenterProvider(module, implProvider);
    }

    public static LockPresenter provideLockPresenter(ServiceBindingsModule module, LockAppPresenter impl) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideLockPresenter(impl));
    }

    @Override
    public LockPresenter get() {
        // Whether callers share a presenter depends on wrappers around this factory, not on the
        // factory itself.
        return provideLockPresenter(module, implProvider.get());
    }
}
