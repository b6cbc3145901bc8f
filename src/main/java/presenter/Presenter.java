package presenter;

import app.base.PresenterLifecycle;

import code.ui.fake_custom_notification.FakeCustomNotificationActivity;

/**
 * Presenter of the full-screen custom notification.
 */
public interface Presenter extends PresenterLifecycle<FakeCustomNotificationActivity> {
}
