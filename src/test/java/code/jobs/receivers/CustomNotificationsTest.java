/*
 * Robolectric tests post the reminder notification and inspect it through the NotificationManager
 * shadow. The last saved intent of its full-screen PendingIntent opens
 * FakeCustomNotificationActivity, and sending its delete intent lowers the badge count. wakeUp
 * sends the boot broadcast and drains the started-service queue, which shows which services start
 * for the locking preferences.
 */
package code.jobs.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.notifications.AppNotifications;
import app.prefs.AppPrefs;
import code.jobs.services.LockAppUsageStatsService;
import code.jobs.services.NotificationBackgroundService;
import code.ui.fake_custom_notification.FakeCustomNotificationActivity;
import pro.applock.R;
import testing.AppTest;

/** The custom notification's full-screen activity, the badge lowered on dismiss, the wake-up receiver. */
public class CustomNotificationsTest extends AppTest {

    /** The reminder, one of the custom notifications that raise the badge. */
    static Notification postReminder() {
        // The reminder is posted under the REMINDER type's id, which the lookup below uses.
        AppNotifications.NotificationSender.showReminderNotification(app(), null);
        return shadowOf(app().getSystemService(NotificationManager.class))
                .getNotification(AppNotifications.NotificationType.REMINDER.getId());
    }

    @Test
    public void fullScreenActivityShowsTheNotificationAndATapBesideItClosesIt() {
        Notification notification = postReminder();
        // The PendingIntent holds a stack of intents; the last one is the activity shown on top.
        Intent[] stack = shadowOf(notification.fullScreenIntent).getSavedIntents();
        FakeCustomNotificationActivity screen = Robolectric
                .buildActivity(FakeCustomNotificationActivity.class, stack[stack.length - 1]).setup().get();

        ViewGroup frame = screen.findViewById(R.id.notificationFrame);
        // Exactly one child, the notification's own view, is placed in the frame.
        assertEquals(1, frame.getChildCount());
        String text = ((TextView) frame.getChildAt(0).findViewById(R.id.textView)).getText().toString();
        assertEquals(app().getString(R.string.notification_retention_text), text);
        assertFalse(screen.isFinishing());

        // A tap on the root outside the frame finishes the activity.
        screen.findViewById(R.id.rootLayout).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dismissingANotificationLowersTheBadge() throws PendingIntent.CanceledException {
        Notification notification = postReminder();
        // One posted reminder raises the badge to 1.
        assertEquals(1, AppPrefs.getBadgeCount());

        notification.deleteIntent.send();
        // The delete intent is delivered asynchronously, so this polls until the count returns to
        // 0.
        await(() -> AppPrefs.getBadgeCount() == 0);
    }

    @Test
    public void wakeUpStartsTheLockServiceOnlyWhenLockingIsOn() {
        // With default preferences, the notification service starts but the lock service does not.
        List<String> whenOff = wakeUp();
        assertTrue(whenOff.contains(NotificationBackgroundService.class.getName()));
        assertFalse(whenOff.contains(LockAppUsageStatsService.class.getName()));

        AppPrefs.setDefenceEnabled(true);
        AppPrefs.setGetAllPermission(true);
        // With both preferences set, the same broadcast also starts the lock service.
        assertTrue(wakeUp().contains(LockAppUsageStatsService.class.getName()));
    }

    /** The device's wake-up broadcast; returns the services started on it. */
    static List<String> wakeUp() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling lets the receiver run and start its services before the queue is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop empties the queue and
        // a later call sees only that later broadcast's starts.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        return started;
    }
}
