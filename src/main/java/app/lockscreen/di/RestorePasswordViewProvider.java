/*
 * Dagger Factory for the RestorePasswordView binding. get builds a RestorePasswordPresenter
 * through implProvider and returns that same object as the view through
 * ServiceBindingsModule.provideRestorePasswordView. Under the DoubleCheck in ServiceComponentImpl,
 * one presenter is made per component.
 */
package app.lockscreen.di;

import app.applock.restorepassword.RestorePasswordPresenter;
import app.applock.restorepassword.RestorePasswordView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RestorePasswordViewProvider implements Factory<RestorePasswordView> {

    public final ServiceBindingsModule module;

    public final Provider<RestorePasswordPresenter> implProvider;

    public RestorePasswordViewProvider(ServiceBindingsModule module, Provider<RestorePasswordPresenter> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static RestorePasswordViewProvider create(ServiceBindingsModule module, Provider<RestorePasswordPresenter> implProvider) {
        return new RestorePasswordViewProvider(module, implProvider);
    }

    public static RestorePasswordView provideRestorePasswordView(ServiceBindingsModule module, RestorePasswordPresenter impl) {
        // A null result from the module fails here with NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideRestorePasswordView(impl));
    }

    @Override
    public RestorePasswordView get() {
        return provideRestorePasswordView(module, implProvider.get());
    }
}
