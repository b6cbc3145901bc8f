package app.lockscreen.di;

import app.applock.restorepassword.RestorePasswordPresenter;
import app.applock.restorepassword.RestorePasswordView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes RestorePasswordPresenter as RestorePasswordView through the module. Each get() builds a
 * new presenter, and instances are cached only by the DoubleCheck wrapper in ServiceComponentImpl.
 */
public final class LockCheckerProvider implements Factory<RestorePasswordView> {

    public final ServiceBindingsModule module;

    public final Provider<RestorePasswordPresenter> implProvider;

    public LockCheckerProvider(ServiceBindingsModule module, Provider<RestorePasswordPresenter> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static LockCheckerProvider create(ServiceBindingsModule module, Provider<RestorePasswordPresenter> implProvider) {
        return new LockCheckerProvider(module, implProvider);
    }

    public static RestorePasswordView provideLockChecker(ServiceBindingsModule module, RestorePasswordPresenter impl) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideLockChecker(impl));
    }

    @Override
    public RestorePasswordView get() {
        return provideLockChecker(module, implProvider.get());
    }
}
