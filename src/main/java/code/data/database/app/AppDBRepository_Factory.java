/*
 * Builds AppDBRepository instances for dependency injection, taking the dao from a Provider each
 * time one is requested.
 */
package code.data.database.app;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppDBRepository_Factory implements Factory<AppDBRepository> {
  private final Provider<AppDBDao> daoProvider;

  public AppDBRepository_Factory(Provider<AppDBDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public AppDBRepository get() {
    // Each get() call asks the provider for a dao and returns a new repository; no instance is
    // cached here.
    return newInstance(daoProvider.get());
  }

  public static AppDBRepository_Factory create(Provider<AppDBDao> daoProvider) {
    return new AppDBRepository_Factory(daoProvider);
  }

  public static AppDBRepository newInstance(AppDBDao dao) {
    return new AppDBRepository(dao);
  }
}
