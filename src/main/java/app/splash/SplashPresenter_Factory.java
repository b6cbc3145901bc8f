/*
 * Dagger factory for SplashPresenter: get() asks apiProvider for an Api and passes it to the
 * constructor through newInstance, so this factory keeps no presenter.
 */
package app.splash;

import code.network.api.Api;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new SplashPresenter around the server API.
 */
public final class SplashPresenter_Factory implements Factory<SplashPresenter> {

    public final Provider<Api> apiProvider;

    public SplashPresenter_Factory(Provider<Api> apiProvider) {
        this.apiProvider = apiProvider;
    }

    public static SplashPresenter_Factory create(Provider<Api> apiProvider) {
        return new SplashPresenter_Factory(apiProvider);
    }

    public static SplashPresenter newInstance(Api api) {
        return new SplashPresenter(api);
    }

    @Override
    public SplashPresenter get() {
        // The provider is asked again on every call, and its binding decides whether the same Api
        // comes back.
        return newInstance(apiProvider.get());
    }
}
