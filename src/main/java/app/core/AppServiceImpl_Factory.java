package app.core;

import dagger.internal.Factory;

/**
 * Only the factory is shared; get() builds a new service on every call.
 */
public final class AppServiceImpl_Factory implements Factory<AppServiceImpl> {

    public static final class InstanceHolder {
        public static final AppServiceImpl_Factory INSTANCE = new AppServiceImpl_Factory();
    }

    public static AppServiceImpl_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static AppServiceImpl newInstance() {
        return new AppServiceImpl();
    }

    @Override
    public AppServiceImpl get() {
        return newInstance();
    }
}
