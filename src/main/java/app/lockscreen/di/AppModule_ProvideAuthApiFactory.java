/*
 * Supplies AuthApi to the Dagger graph by chaining two bindings: an ApiProvider from
 * apiProviderProvider, then AppModule.provideAuthApi on it. get() does the lookup and the static
 * method does the call and null check, so code holding a module and an ApiProvider can skip the
 * factory.
 */
package app.lockscreen.di;

import app.auth.ApiProvider;
import app.auth.AuthApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the Google auth API of the ApiProvider.
 */
public final class AppModule_ProvideAuthApiFactory implements Factory<AuthApi> {

    public final AppModule module;
    public final Provider<ApiProvider> apiProviderProvider;

    public AppModule_ProvideAuthApiFactory(AppModule module, Provider<ApiProvider> apiProviderProvider) {
        this.module = module;
        this.apiProviderProvider = apiProviderProvider;
    }

    public static AppModule_ProvideAuthApiFactory create(AppModule module, Provider<ApiProvider> apiProviderProvider) {
        return new AppModule_ProvideAuthApiFactory(module, apiProviderProvider);
    }

    public static AuthApi provideAuthApi(AppModule module, ApiProvider apiProvider) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideAuthApi(apiProvider));
    }

    @Override
    public AuthApi get() {
        // A fresh module call on every get(); nothing is remembered between calls.
        return provideAuthApi(module, apiProviderProvider.get());
    }
}
