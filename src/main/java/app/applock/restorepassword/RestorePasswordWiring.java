/*
 * Sets the activity's presenter field directly; a null activity throws, and a second call replaces
 * the first presenter.
 */
package app.applock.restorepassword;

import code.ui.main_section_applock.restore_password.RestorePasswordActivity;

public final class RestorePasswordWiring {

	public static void injectPresenter(
			RestorePasswordActivity restorePasswordActivity,
			RestorePasswordView restorePasswordView) {
		restorePasswordActivity.presenter = restorePasswordView;
	}
}
