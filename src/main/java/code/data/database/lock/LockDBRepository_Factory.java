/*
 * Builds LockDBRepository instances for Dagger from a provider of LockDBDao.
 */
package code.data.database.lock;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LockDBRepository_Factory implements Factory<LockDBRepository> {
  private final Provider<LockDBDao> lockDaoProvider;

  public LockDBRepository_Factory(Provider<LockDBDao> lockDaoProvider) {
    this.lockDaoProvider = lockDaoProvider;
  }

  @Override
  public LockDBRepository get() {
    // No caching: every get fetches a DAO from the provider and wraps it in a new repository.
    return newInstance(lockDaoProvider.get());
  }

  public static LockDBRepository_Factory create(Provider<LockDBDao> lockDaoProvider) {
    return new LockDBRepository_Factory(lockDaoProvider);
  }

  /**
   * Lets callers that already hold a DAO build a repository without a provider.
   */
  public static LockDBRepository newInstance(LockDBDao lockDao) {
    return new LockDBRepository(lockDao);
  }
}
