/*
 * Drives the password-restore screen: it compares a typed key with the secret key held in app
 * preferences, and when a new key is requested it loads the stored lock type from the repository
 * asynchronously and then opens the create-or-change screen in edit mode. The four dependencies
 * arrive through the constructor, each checked for null before any field is set. The sign-in
 * helper needs the host activity, so it exists only after onViewAttached has run with a view that
 * has an activity.
 */
package app.applock.restorepassword;

import app.analytics.RequestCode;
import app.auth.AuthApi;
import app.auth.GetTokensTask;
import app.auth.RefreshTokenTask;
import app.auth.SignInManager;
import app.base.BasePresenter;
import app.prefs.AppPrefs;

import code.data.LockType;
import code.data.database.key.LockKeyDBRepository;
import code.ui.main_section_applock.create_or_change.CreateOrChangePasswordActivity;

import io.reactivex.disposables.CompositeDisposable;
import code.utils.tools.LockAppsTools;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RestorePasswordPresenter extends
		BasePresenter<RestorePasswordViewHost> implements
		RestorePasswordView {
	public final AuthApi authApi;
	public final GetTokensTask getTokenTask;
	public final LockKeyDBRepository lockKeyDBRepository;
	public final RefreshTokenTask refreshTokenTask;
	public final String logTag;
	public SignInManager googleSignInHelper;
	public CompositeDisposable disposables;

	public RestorePasswordPresenter(AuthApi authApi,
			GetTokensTask getTokenTask,
			LockKeyDBRepository lockKeyDBRepository,
			RefreshTokenTask refreshTokenTask) {
		super();
		Intrinsics.checkNotNullParameter(authApi, "authApi");
		Intrinsics.checkNotNullParameter(getTokenTask, "getTokenTask");
		Intrinsics.checkNotNullParameter(lockKeyDBRepository,
				"lockKeyDBRepository");
		Intrinsics.checkNotNullParameter(refreshTokenTask,
				"refreshTokenTask");
		this.authApi = authApi;
		this.getTokenTask = getTokenTask;
		this.lockKeyDBRepository = lockKeyDBRepository;
		this.refreshTokenTask = refreshTokenTask;
		// Simple class name, returned unchanged by getLogTag.
		this.logTag = RestorePasswordPresenter.class.getSimpleName();
		// Each presenter gets its own CompositeDisposable instance.
		this.disposables = new CompositeDisposable();

	}

	@Override
	public void onViewAttached() {
		RestorePasswordViewHost restorePasswordViewHost;
		AppCompatActivity owner;
		super.onViewAttached();
		restorePasswordViewHost = getView();
		// The sign-in helper is created only when a view and its activity exist. Otherwise
		// googleSignInHelper stays null, and it is rebuilt on each attach.
		if(restorePasswordViewHost != null && (owner = restorePasswordViewHost.getHostActivity()) != null) {
			this.googleSignInHelper = new SignInManager(owner, "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com", this.getTokenTask, this.refreshTokenTask);
		}
	}

	@Override
	public boolean isKeyCorrect(String enteredKey) {
		Intrinsics.checkNotNullParameter(enteredKey, "enteredKey");
		// Exact, case-sensitive String.equals match; if no secret key is stored (null), the result
		// is false for any input, since enteredKey is already known to be non-null.
		return Intrinsics.areEqual(enteredKey, AppPrefs.Companion.getSecretKey());
	}

	/**
	 * Static so the local callback class in onCreateNewKeyClicked can read the current view
	 * through its enclosing presenter.
	 */
	public static final RestorePasswordViewHost getViewOrNull(RestorePasswordPresenter presenter) {
		return presenter.getView();
	}

	@Override
	public String getLogTag() {
		return this.logTag;
	}

	@Override
	public LockKeyDBRepository getLockKeyRepository() {
		return this.lockKeyDBRepository;
	}

	@Override
	public void onCreateNewKeyClicked() {
		// Opens the key editor with the lock type loaded from the repository
		final class LoadLockKeyTypeCallback extends Lambda implements Function1 {
			public LoadLockKeyTypeCallback() {
				super(1);
			}

			/**
			 * Runs once getLockKeyTypeAsync hands back the loaded type, which may be after the
			 * view has gone away.
			 */
			public final void invoke(LockType typeKey) {
				Intrinsics.checkNotNullParameter(typeKey,
						"typeKey");
				CreateOrChangePasswordActivity.Companion starter =
						CreateOrChangePasswordActivity.Companion;
				// The view is read at callback time, not at click time; if it has detached
				// meanwhile, launchEdit receives a null activity.
				RestorePasswordViewHost viewHost = RestorePasswordPresenter.getViewOrNull(RestorePasswordPresenter.this);
				starter.launchEdit(viewHost != null ? viewHost.getHostActivity() : null, typeKey, RequestCode.SAVE_LOCK_APPS_PARAMETERS.getCode());
			}

			/**
			 * Untyped Function1 entry point: casts the argument to LockType and returns Unit, as
			 * Kotlin callers expect.
			 */
			@Override
			public Object invoke(Object o) {
				invoke((LockType) o);
				return Unit.INSTANCE;
			}
		}

		LockAppsTools.Companion.getLockKeyTypeAsync(this.lockKeyDBRepository, new LoadLockKeyTypeCallback());
	}

}
