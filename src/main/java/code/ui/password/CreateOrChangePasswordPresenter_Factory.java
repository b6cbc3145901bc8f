/*
 * A Dagger factory for a presenter with no constructor dependencies: the holder class is
 * initialized, and the single factory created, only on the first call to create().
 */
package code.ui.password;

import dagger.internal.Factory;

/**
 * Only the factory is shared; get() builds a new presenter on every call.
 */
public final class CreateOrChangePasswordPresenter_Factory implements Factory<CreateOrChangePasswordPresenter> {

    public static final class InstanceHolder {
        public static final CreateOrChangePasswordPresenter_Factory INSTANCE = new CreateOrChangePasswordPresenter_Factory();
    }

    public static CreateOrChangePasswordPresenter_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Calling the no-argument constructor directly keeps newInstance usable without the factory.
     */
    public static CreateOrChangePasswordPresenter newInstance() {
        return new CreateOrChangePasswordPresenter();
    }

    @Override
    public CreateOrChangePasswordPresenter get() {
        return newInstance();
    }
}
