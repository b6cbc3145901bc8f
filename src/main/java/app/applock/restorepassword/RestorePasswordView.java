/*
 * Operations the restore-password screen calls on its presenter, on top of the generic presenter
 * lifecycle bound to a RestorePasswordViewHost.
 */
package app.applock.restorepassword;

import app.base.PresenterLifecycle;

import code.data.database.key.LockKeyDBRepository;

public interface RestorePasswordView extends
		PresenterLifecycle<RestorePasswordViewHost> {
	public LockKeyDBRepository getLockKeyRepository();
	public void onCreateNewKeyClicked();
	public boolean isKeyCorrect(String enteredKey);
}
