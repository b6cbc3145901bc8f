/*
 * Dagger Factory for the CreateOrChangePresenter binding. get takes a
 * CreateOrChangePasswordPresenter from implProvider and passes it through
 * ServiceBindingsModule.provideCreateOrChangePresenter, which returns it unchanged as the
 * interface type. ServiceComponentImpl wraps this factory in DoubleCheck, so one presenter exists
 * per component.
 */
package app.lockscreen.di;

import code.ui.password.CreateOrChangePasswordPresenter;
import code.ui.password.CreateOrChangePresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CreateOrChangePresenterProvider implements Factory<CreateOrChangePresenter> {

    public final ServiceBindingsModule module;

    public final Provider<CreateOrChangePasswordPresenter> implProvider;

    public CreateOrChangePresenterProvider(ServiceBindingsModule module, Provider<CreateOrChangePasswordPresenter> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    public static CreateOrChangePresenterProvider create(ServiceBindingsModule module, Provider<CreateOrChangePasswordPresenter> implProvider) {
        return new CreateOrChangePresenterProvider(module, implProvider);
    }

    public static CreateOrChangePresenter provideCreateOrChangePresenter(ServiceBindingsModule module, CreateOrChangePasswordPresenter impl) {
        // checkNotNullFromProvides throws NullPointerException if the module method returns null.
        return Preconditions.checkNotNullFromProvides(module.provideCreateOrChangePresenter(impl));
    }

    @Override
    public CreateOrChangePresenter get() {
        return provideCreateOrChangePresenter(module, implProvider.get());
    }
}
