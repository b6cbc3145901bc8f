/*
 * Supplies LockAppSettingsPresenter instances. create() only stores the key-repository provider,
 * so nothing is read from it until get(). Each get() then asks the provider once and builds a new
 * presenter. Two calls therefore give two presenters, whether or not the provider returns the same
 * repository.
 */
package app.lock.settings;

import code.data.database.key.LockKeyDBRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() builds a new presenter from the repository the provider gives at that time.
 */
public final class LockAppSettingsPresenter_Factory implements Factory<LockAppSettingsPresenter> {

    public final Provider<LockKeyDBRepository> lockKeyRepositoryProvider;

    public LockAppSettingsPresenter_Factory(Provider<LockKeyDBRepository> lockKeyRepositoryProvider) {
        this.lockKeyRepositoryProvider = lockKeyRepositoryProvider;
    }

    public static LockAppSettingsPresenter_Factory create(Provider<LockKeyDBRepository> lockKeyRepositoryProvider) {
        return new LockAppSettingsPresenter_Factory(lockKeyRepositoryProvider);
    }

    @Override
    public LockAppSettingsPresenter get() {
        return new LockAppSettingsPresenter(lockKeyRepositoryProvider.get());
    }
}
