/*
 * Bridges AppModule.provideApiProvider into Dagger's Factory so the graph can hand out an
 * ApiProvider built from a GoogleApiClient. The static provideApiProvider holds the module call
 * and null check, so the graph can invoke the binding without a factory instance; get() only
 * resolves the client first.
 */
package app.lockscreen.di;

import app.auth.ApiProvider;
import app.auth.GoogleApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the Google API client as ApiProvider.
 */
public final class AppModule_ProvideApiProviderFactory implements Factory<ApiProvider> {

    public final AppModule module;
    public final Provider<GoogleApiClient> googleApiClientProvider;

    public AppModule_ProvideApiProviderFactory(AppModule module, Provider<GoogleApiClient> googleApiClientProvider) {
        this.module = module;
        this.googleApiClientProvider = googleApiClientProvider;
    }

    public static AppModule_ProvideApiProviderFactory create(AppModule module, Provider<GoogleApiClient> googleApiClientProvider) {
        return new AppModule_ProvideApiProviderFactory(module, googleApiClientProvider);
    }

    public static ApiProvider provideApiProvider(AppModule module, GoogleApiClient googleApiClient) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideApiProvider(googleApiClient));
    }

    @Override
    public ApiProvider get() {
        // The client is fetched before the module call, so any failure in resolving it surfaces
        // here instead of in the module.
        return provideApiProvider(module, googleApiClientProvider.get());
    }
}
