/*
 * Tests two handlers under Robolectric: the accessibility service that opens the lock screen when
 * a locked app's window comes to the front, and the retention alarm receiver that posts a reminder
 * and sets its next alarm. The accessibility test routes RxJava io work to one thread. This lets
 * checked() queue a marker behind the service's pending checks and then run what they posted on
 * the main looper. The @After method restores the default schedulers.
 */
package code.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.time.LocalTime;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowAlarmManager;

import app.analytics.BroadcastAction;
import app.notifications.AppNotifications;
import app.prefs.AppPrefs;
import code.data.LockType;
import code.data.database.lock.LockDB;
import code.jobs.receivers.RetentionNotificationReceiver;
import code.ui.main_section_applock.LockActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import pro.applock.R;
import testing.AppTest;

/** The older generation's handlers where the program has a place for them (SettingPermissionsServiceNew: ProtectionSwitchTest). */
public class OlderVersionHandlersTest extends AppTest {

    /** The event the system sends the accessibility service when this app's window comes up. */
    static AccessibilityEvent windowOf(String packageName) {
        // The source node carries the same package as the event, so the service finds the package
        // whether it reads the event or its source.
        AccessibilityNodeInfo source = AccessibilityNodeInfo.obtain();
        source.setPackageName(packageName);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        return event;
    }

    /** The lock screen the service started next (other started activities, as the home screen, are passed over), or null. */
    static Intent startedLockScreen() {
        // Each getNextStartedActivity removes the intent it returns, so activities started before
        // the lock screen are used up here. A later call only sees what was started after the
        // returned one.
        for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null; ) {
            // Implicit intents such as the home screen have no component; comparing against null
            // lets equals fail instead of throwing.
            if (LockActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** Lets the service finish checking the events sent so far (io work runs in order on one thread in these tests). */
    static void checked() {
        // A one-element array, because the lambda cannot assign a local variable.
        boolean[] done = {false};
        // With io routed to Schedulers.single(), this task runs only after every io task queued
        // before it. When it runs, the service has finished checking the events sent earlier.
        Schedulers.io().scheduleDirect(() -> done[0] = true);
        await(() -> done[0]);
        // Runs what those checks posted to the main thread, such as starting the lock screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lock screen closes (on a device it pauses as it finishes): its status reaches the service. */
    static void close(ActivityController<LockActivity> lock) {
        lock.pause().stop().destroy();
        // The default is true, so a missing flag does not count as closed; only the value the
        // closing screen writes ends the wait.
        await(() -> !AppPrefs.Companion.getPrefs().getBoolean("PREFS_LOCK_ACTIVITY_OPEN_SERVICE", true));
    }

    @Test
    public void accessibilityServiceLocksALockedAppUntilTheRightKeyAndAgainAfterAnotherAppOrAnIllegalClose() {
        // Schedulers.single() has one thread and runs tasks in order, which checked() relies on.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        installApp("com.example.maps", "Maps");
        installApp("com.example.notes", "Notes");
        storeKey(LockType.PASSWORD, "1234");
        boolean[] locked = {false};
        // The lock entry must be stored before the service starts, so the test waits for the
        // insert's id.
        component().lockRepositoryProvider.get()
                .addAsync(new LockDB(0, "com.example.maps")).subscribeOn(Schedulers.io()).subscribe(id -> locked[0] = true);
        await(() -> locked[0]);
        LockAppAccessibilityService service = Robolectric.setupService(LockAppAccessibilityService.class);

        // Protection is still off at this point, so even a locked app's window starts nothing.
        service.onAccessibilityEvent(windowOf("com.example.maps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        AppPrefs.setDefenceEnabled(true);
        service.onAccessibilityEvent(windowOf("com.example.hidden")); // a package this app can't see is passed over
        service.onAccessibilityEvent(windowOf("com.example.notes"));
        // Notes is not locked, so only this Maps event should produce a lock screen.
        service.onAccessibilityEvent(windowOf("com.example.maps"));
        checked();
        Intent shown = startedLockScreen();
        assertEquals("com.example.maps", shown.getStringExtra(LockActivity.getPackageNameExtraKey()));

        ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class, shown).setup();
        assertTrue(((TextView) lock.get().findViewById(R.id.screen_title_id)).getText().toString().contains("Maps"));
        // Wait until the lock screen has reported itself open before entering the key.
        await(() -> AppPrefs.Companion.getPrefs().getBoolean("PREFS_LOCK_ACTIVITY_OPEN_SERVICE", false));
        ((EditText) lock.get().findViewById(R.id.password_input_id)).setText("1234");
        lock.get().findViewById(R.id.password_button_id).performClick();
        // The right key makes the screen finish; close() then reports the close to the service.
        await(lock.get()::isFinishing);
        close(lock);

        // opened with the right key, Maps stays usable while it stays in front
        service.onAccessibilityEvent(windowOf("com.example.maps"));
        // Two Maps events in a row with no other app between them must not lock it again.
        service.onAccessibilityEvent(windowOf("com.example.maps"));
        checked();
        assertNull(startedLockScreen());

        // another app came to the front, then Maps again
        service.onAccessibilityEvent(windowOf("com.example.notes"));
        // Notes in between ends the unlocked session, so Maps is locked once more.
        service.onAccessibilityEvent(windowOf("com.example.maps"));
        checked();
        lock = Robolectric.buildActivity(LockActivity.class, startedLockScreen()).setup();

        // the lock screen closed without the key (back): Maps is locked again at once
        lock.get().onBackPressed();
        // Back closes without the key, so the next Maps window alone is enough to lock again.
        close(lock);
        service.onAccessibilityEvent(windowOf("com.example.maps"));
        checked();
        assertNotNull(startedLockScreen());
    }

    @After
    public void ioOnItsThreads() {
        // Puts io work back on its usual thread pool for the tests that follow.
        RxJavaPlugins.reset();
    }

    @Test
    public void retentionAlarmTakesTheServersWindowPostsTheReminderAfterDaysAwayAndSetsTheNextAlarm() throws Exception {
        // The server window ends at 23:59. Within two minutes of midnight, the test sleeps into
        // the next day so every broadcast falls inside the window.
        if (LocalTime.now().isAfter(LocalTime.of(23, 58))) {
            Thread.sleep(TimeUnit.MINUTES.toMillis(2));
        }
        // A reminder is posted after 4 days away, at any time between 00:00 and 23:59.
        startServer("{\"status\": 200, \"data\": {\"retention_notif\": "
                + "{\"from_time\": \"00:00\", \"to_time\": \"23:59\", \"number_day\": 4, \"text\": \"We miss you\"}}}");
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        Intent alarm = new Intent(BroadcastAction.BROADCAST_RETENTION_NOTIFICATION_RECEIVER.getName())
                .setClass(app(), RetentionNotificationReceiver.class);
        // Three days away is under the server's four, so the receiver only sets its next alarm and
        // posts nothing.
        AppPrefs.Companion.setLastTimeInApp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
        app().sendBroadcast(alarm);
        await(() -> alarms.peekNextScheduledAlarm() != null);
        assertNull(shadowOf(notifications).getNotification(AppNotifications.NotificationType.REMINDER.getId()));

        // Four days away reaches the threshold, so the reminder is posted and the window is
        // stored.
        AppPrefs.Companion.setLastTimeInApp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4));
        app().sendBroadcast(alarm);
        await(() -> shadowOf(notifications).getNotification(AppNotifications.NotificationType.REMINDER.getId()) != null);
        assertEquals("23:59", AppPrefs.getRetentionNotification().getToTime());

        await(() -> alarms.peekNextScheduledAlarm() != null);
        // The next alarm must lie in the future and fire the same receiver again.
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
        Intent next = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(RetentionNotificationReceiver.class.getName(), next.getComponent().getClassName());
    }
}
