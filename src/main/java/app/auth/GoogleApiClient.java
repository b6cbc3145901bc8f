/*
 * Retrofit client bound to the AuthApi interface at the googleapis.com base URL, with debug
 * behaviour taken from BuildFlags.
 */
package app.auth;

import app.analytics.BuildFlags;

import code.network.api.base.BaseRetrofitClient;

public final class GoogleApiClient extends BaseRetrofitClient<AuthApi> implements ApiProvider {
    public GoogleApiClient() {
        super("https://www.googleapis.com/", BuildFlags.isDebug());
    }

    @Override
    public Class<AuthApi> apiClass() {
        return AuthApi.class;
    }

    @Override
    public void reInit() {
        // Passes the same arguments as the constructor, so re-initialising keeps the same
        // configuration.
        init("https://www.googleapis.com/", BuildFlags.isDebug());
    }
}
