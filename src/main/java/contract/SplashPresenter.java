package contract;

import app.base.PresenterLifecycle;

/**
 * Decides what the splash screen shows once it is attached, and where it goes after the update
 * dialog.
 */
public interface SplashPresenter extends PresenterLifecycle<SplashView> {

    void onDialogDismissed();

    void onGooglePlayReturned();
}
