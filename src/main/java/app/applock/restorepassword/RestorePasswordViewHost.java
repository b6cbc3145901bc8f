package app.applock.restorepassword;

import app.base.LifecycleProvider;

public interface RestorePasswordViewHost extends LifecycleProvider {
	/**
	 * The presenter uses the returned b_2 as owner for sign-in and launching.
	 */
	public androidx.appcompat.app.b_2 getAlertDialog();
}
