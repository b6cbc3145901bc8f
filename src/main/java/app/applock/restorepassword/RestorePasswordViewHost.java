package app.applock.restorepassword;

import androidx.appcompat.app.AppCompatActivity;

import app.base.LifecycleProvider;

public interface RestorePasswordViewHost extends LifecycleProvider {
	/**
	 * The presenter uses the returned activity as owner for sign-in and launching.
	 */
	public AppCompatActivity getHostActivity();
}
