package app.main;

import dagger.internal.Factory;

/**
 * Only the factory is shared; get() builds a new presenter on every call.
 */
public final class MainPresenter_Factory implements Factory<MainPresenter> {

    public static final class InstanceHolder {
        public static final MainPresenter_Factory INSTANCE = new MainPresenter_Factory();
    }

    public static MainPresenter_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static MainPresenter newInstance() {
        return new MainPresenter();
    }

    @Override
    public MainPresenter get() {
        return newInstance();
    }
}
