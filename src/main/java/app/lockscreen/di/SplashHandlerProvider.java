/*
 * Supplies SplashHandler by passing a SplashPresenter from implProvider through
 * ServiceBindingsModule.provideSplashHandler. The constructor stores only the module and the
 * provider. The work happens in get() and in the static provideSplashHandler, which the graph can
 * use when it already has a SplashPresenter.
 */
package app.lockscreen.di;

import app.splash.SplashPresenter;
import app.splash.SplashHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes SplashPresenter as SplashHandler through the module.
 */
public final class SplashHandlerProvider implements Factory<SplashHandler> {

    public final ServiceBindingsModule module;
    public final Provider<SplashPresenter> implProvider;

    public SplashHandlerProvider(ServiceBindingsModule module, Provider<SplashPresenter> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static SplashHandlerProvider create(ServiceBindingsModule module, Provider<SplashPresenter> implProvider) {
        return new SplashHandlerProvider(module, implProvider);
    }

    public static SplashHandler provideSplashHandler(ServiceBindingsModule module, SplashPresenter impl) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideSplashHandler(impl));
    }

    @Override
    public SplashHandler get() {
        // Nothing is cached, so each call asks implProvider for a presenter again.
        return provideSplashHandler(module, implProvider.get());
    }
}
