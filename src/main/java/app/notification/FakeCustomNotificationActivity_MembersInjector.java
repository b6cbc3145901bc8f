/*
 * Takes an existing activity instance (a null one throws NullPointerException) and assigns the
 * NotificationHandler to its presenter field, overwriting any earlier value.
 */
package app.notification;

import code.ui.fake_custom_notification.FakeCustomNotificationActivity;

/**
 * Writes the activity's presenter field directly.
 */
public final class FakeCustomNotificationActivity_MembersInjector {
    public static void injectNotificationHandler(FakeCustomNotificationActivity instance, NotificationHandler value) {
        instance.presenter = value;
    }
}
