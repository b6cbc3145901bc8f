/*
 * Dagger factory for GoogleApiClient. Its single factory instance lives in a holder class that
 * loads on first use, but the clients it produces are not cached.
 */
package app.auth;

import dagger.internal.Factory;

public final class GoogleApiClientFactory implements Factory<GoogleApiClient> {
    public static final class InstanceHolder {
        public static final GoogleApiClientFactory INSTANCE = new GoogleApiClientFactory();

        public static GoogleApiClientFactory getInstance() {
            return INSTANCE;
        }
    }

    public static GoogleApiClientFactory getInstance() {
        return InstanceHolder.getInstance();
    }

    public static GoogleApiClient createClient() {
        return new GoogleApiClient();
    }

    @Override
    public GoogleApiClient get() {
        // Each get call builds a fresh client.
        return createClient();
    }
}
