/*
 * Builds LockKeyDBRepository instances for Dagger from a provider of the DAO.
 */
package code.data.database.key;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LockKeyDBRepository_Factory implements Factory<LockKeyDBRepository> {
  private final Provider<LockKeyDBDao> saveDaoProvider;

  public LockKeyDBRepository_Factory(Provider<LockKeyDBDao> saveDaoProvider) {
    this.saveDaoProvider = saveDaoProvider;
  }

  @Override
  public LockKeyDBRepository get() {
    // Each get asks the provider for a DAO and creates a new repository; this factory keeps no
    // instance.
    return newInstance(saveDaoProvider.get());
  }

  public static LockKeyDBRepository_Factory create(
      Provider<LockKeyDBDao> saveDaoProvider) {
    return new LockKeyDBRepository_Factory(saveDaoProvider);
  }

  public static LockKeyDBRepository newInstance(LockKeyDBDao saveDao) {
    return new LockKeyDBRepository(saveDao);
  }
}
