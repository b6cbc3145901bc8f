package contract;

import app.base.LifecycleProvider;

import code.network.api.Update;

/**
 * The splash screen as its presenter drives it: go on to the main screen, or first offer an
 * update.
 */
public interface SplashView extends LifecycleProvider {

    void nextActivity();

    void showUpdateDialog(Update update);
}
