/*
 * Supplies ManageAppDataPresenter instances. create() only stores the key-repository provider.
 * Each get() reads that provider once and constructs a new presenter with it. There is no static
 * newInstance() here, so get() calls the constructor directly.
 */
package app.lock;

import code.data.database.key.LockKeyDBRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() builds a new presenter from the repository the provider gives at that time.
 */
public final class ManageAppDataPresenter_Factory implements Factory<ManageAppDataPresenter> {

    public final Provider<LockKeyDBRepository> lockKeyRepositoryProvider;

    public ManageAppDataPresenter_Factory(Provider<LockKeyDBRepository> lockKeyRepositoryProvider) {
        this.lockKeyRepositoryProvider = lockKeyRepositoryProvider;
    }

    public static ManageAppDataPresenter_Factory create(Provider<LockKeyDBRepository> lockKeyRepositoryProvider) {
        return new ManageAppDataPresenter_Factory(lockKeyRepositoryProvider);
    }

    @Override
    public ManageAppDataPresenter get() {
        return new ManageAppDataPresenter(lockKeyRepositoryProvider.get());
    }
}
