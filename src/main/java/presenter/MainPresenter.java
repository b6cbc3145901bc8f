package presenter;

import app.base.PresenterLifecycle;

import code.ui.main.MainActivity;

/**
 * Presenter of the main screen.
 */
public interface MainPresenter extends PresenterLifecycle<MainActivity> {
}
