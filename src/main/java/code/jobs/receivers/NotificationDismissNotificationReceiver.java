/*
 * Handles a notification dismissal broadcast by lowering the shortcut badge count for known
 * notification types. The base receiver's onReceive runs first. The "TYPE_NOTIFICATION" extra is
 * then mapped to an AppNotifications type and switched on. onLockEvent hands this receiver to the
 * injector.
 */
package code.jobs.receivers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import p2.AbstractLockReceiver;

import code.utils.tools.Tools;

import app.lockscreen.di.AppInjector;

import app.notifications.AppNotifications;

public final class NotificationDismissNotificationReceiver extends AbstractLockReceiver {

    public final String TAG = NotificationDismissNotificationReceiver.class.getSimpleName();

    @SuppressLint("CheckResult")
    @Override
    public void onReceive(Context context, Intent intent) {

        Tools.Companion.logE(TAG, "onReceive");
        // The base class runs before the context null check, so it also runs when context is null.
        super.onReceive(context, intent);

        if (context != null) {
            try {

                // A null intent and a missing extra both fall back to NONE's name. NONE has no
                // case below, so it ends in default and changes nothing.
                String typeName = intent != null ? intent.getStringExtra("TYPE_NOTIFICATION") : null;
                if (typeName == null) {
                    typeName = AppNotifications.NotificationType.NONE.name();
                }
                AppNotifications.NotificationType type  = AppNotifications.NotificationType.NotificationTypeLookup.fromName(typeName);

                // GENERAL, UPDATE, ADS and REMINDER all make the same badge decrement call. Any
                // other type does nothing.
                switch (type) {

                    case GENERAL:
                        AppNotifications.NotificationSender.showDecreasedShortcutBadger();
                        break;
                    case UPDATE:
                        AppNotifications.NotificationSender.showDecreasedShortcutBadger();
                        break;
                    case ADS:
                        AppNotifications.NotificationSender.showDecreasedShortcutBadger();
                        break;

                    case REMINDER:
                        AppNotifications.NotificationSender.showDecreasedShortcutBadger();
                        break;

                    default:
                        break;
                }

            } catch (Throwable t) {
                // Errors from the lookup or the badge call are reported through logCrash and not
                // rethrown.
                Tools.Companion.logCrash(TAG, "!!ERROR onReceive()", t);
            }
        }
    }

    @Override
    public void onLockEvent(AppInjector appInjector) {
        // Registers this receiver with the injector through its dismiss-receiver entry point.
        appInjector.injectDismissReceiver(this);
    }
}
