/*
 * Dagger factory for RestClient. create() returns one shared factory from a lazily loaded holder
 * class, while get() and newInstance() build a new RestClient on every call.
 */
package code.network.api;

import dagger.internal.Factory;

public final class RestClient_Factory implements Factory<RestClient> {
    public static final class InstanceHolder {
        private static final RestClient_Factory INSTANCE = new RestClient_Factory();

        private InstanceHolder() {
        }
    }

    @Override
    public RestClient get() {
        return newInstance();
    }

    public static RestClient_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static RestClient newInstance() {
        return new RestClient();
    }
}
