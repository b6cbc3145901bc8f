/*
 * Builds RestorePasswordPresenter instances for dependency injection. get() asks each of the four
 * providers for a value at call time and passes them, in constructor order, to newInstance, so
 * every call yields a new presenter and nothing is cached here. create and the public constructor
 * are equivalent ways to build the factory; newInstance skips providers for callers that already
 * hold the dependencies.
 */
package app.applock.restorepassword;

import app.auth.AuthApi;
import app.auth.GetTokensTask;
import app.auth.RefreshTokenTask;

import code.data.database.key.LockKeyDBRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RestorePasswordPresenterFactory implements
		Factory<RestorePasswordPresenter> {
	public final Provider<AuthApi> authApiProvider;
	public final Provider<GetTokensTask> getTokenTaskProvider;
	public final Provider<LockKeyDBRepository> lockKeyRepositoryProvider;
	public final Provider<RefreshTokenTask> refreshTokenTaskProvider;

	public RestorePasswordPresenterFactory(
			Provider<AuthApi> authApiProvider,
			Provider<GetTokensTask> getTokenTaskProvider,
			Provider<LockKeyDBRepository> lockKeyRepositoryProvider,
			Provider<RefreshTokenTask>
	                refreshTokenTaskProvider) {
		super();
		this.authApiProvider = authApiProvider;
		this.getTokenTaskProvider = getTokenTaskProvider;
		this.lockKeyRepositoryProvider = lockKeyRepositoryProvider;
		this.refreshTokenTaskProvider =
				refreshTokenTaskProvider;
	}

	public static RestorePasswordPresenterFactory create(
			Provider<AuthApi> authApiProvider,
			Provider<GetTokensTask> getTokenTaskProvider,
			Provider<LockKeyDBRepository> lockKeyRepositoryProvider,
			Provider<RefreshTokenTask>
	                refreshTokenTaskProvider) {
		return new RestorePasswordPresenterFactory(authApiProvider,
						getTokenTaskProvider, lockKeyRepositoryProvider,
		                refreshTokenTaskProvider);
	}

	/**
	 * Direct construction with no providers involved.
	 */
	public static RestorePasswordPresenter newInstance(
			AuthApi authApi, GetTokensTask getTokenTask,
			LockKeyDBRepository lockKeyDBRepository,
			RefreshTokenTask refreshTokenTask) {
		return new RestorePasswordPresenter(
				authApi, getTokenTask, lockKeyDBRepository, refreshTokenTask);
	}
	@Override
	public RestorePasswordPresenter get() {
		return newInstance(
				this.authApiProvider.get(),
				this.getTokenTaskProvider.get(),
				this.lockKeyRepositoryProvider.get(),
				this.refreshTokenTaskProvider.get());
	}
}
