/*
 * Wraps AppModule.provideApiClient as a Factory. get() pulls a RestClient from its provider and
 * hands it, with the module, to the static provideApiClient. That method returns the module's
 * result after a null check. The module is fixed at construction; only the RestClient is resolved
 * on each call.
 */
package app.lockscreen.di;

import code.network.api.ApiClient;
import code.network.api.RestClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the server client as ApiClient.
 */
public final class AppModule_ProvideApiClientFactory implements Factory<ApiClient> {

    public final AppModule module;
    public final Provider<RestClient> restClientProvider;

    public AppModule_ProvideApiClientFactory(AppModule module, Provider<RestClient> restClientProvider) {
        this.module = module;
        this.restClientProvider = restClientProvider;
    }

    public static AppModule_ProvideApiClientFactory create(AppModule module, Provider<RestClient> restClientProvider) {
        return new AppModule_ProvideApiClientFactory(module, restClientProvider);
    }

    /**
     * Static, so it can be called with just a module and a RestClient.
     */
    public static ApiClient provideApiClient(AppModule module, RestClient restClient) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideApiClient(restClient));
    }

    @Override
    public ApiClient get() {
        return provideApiClient(module, restClientProvider.get());
    }
}
