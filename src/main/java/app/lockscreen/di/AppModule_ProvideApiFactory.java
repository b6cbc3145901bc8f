/*
 * Adapts AppModule.provideApi to Dagger's Factory so the graph can get an Api on demand. get()
 * first pulls an ApiClient from apiClientProvider, then hands it to the static provideApi, which
 * makes the module call and the null check.
 */
package app.lockscreen.di;

import code.network.api.Api;
import code.network.api.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the server API of the client.
 */
public final class AppModule_ProvideApiFactory implements Factory<Api> {

    public final AppModule module;
    public final Provider<ApiClient> apiClientProvider;

    public AppModule_ProvideApiFactory(AppModule module, Provider<ApiClient> apiClientProvider) {
        this.module = module;
        this.apiClientProvider = apiClientProvider;
    }

    public static AppModule_ProvideApiFactory create(AppModule module, Provider<ApiClient> apiClientProvider) {
        return new AppModule_ProvideApiFactory(module, apiClientProvider);
    }

    public static Api provideApi(AppModule module, ApiClient apiClient) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideApi(apiClient));
    }

    @Override
    public Api get() {
        // Nothing is cached here: each call asks the provider again and runs the module method
        // again.
        return provideApi(module, apiClientProvider.get());
    }
}
