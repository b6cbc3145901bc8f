package code.jobs.services;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.robolectric.Robolectric;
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
import io.reactivex.schedulers.Schedulers;
import pro.applock.R;
import testing.AppTest;

/** J17: the older generation's handlers where the program has a place for them (SettingPermissionsServiceNew: ProtectionSwitchTest). */
public class OlderVersionHandlersTest extends AppTest {

    /** The event the system sends the accessibility service when this app's window comes up. */
    static AccessibilityEvent windowOf(String packageName) {
        AccessibilityNodeInfo source = AccessibilityNodeInfo.obtain();
        source.setPackageName(packageName);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        return event;
    }

    @Test
    public void accessibilityServiceCoversALockedAppWithTheOldLockScreenWhileLockingIsOn() {
        installApp("com.example.maps", "Maps");
        installApp("com.example.notes", "Notes");
        storeKey(LockType.PASSWORD, "1234");
        boolean[] locked = {false};
        component().lockRepositoryProvider.get()
                .addAsync(new LockDB(0, "com.example.maps")).subscribeOn(Schedulers.io()).subscribe(id -> locked[0] = true);
        await(() -> locked[0]);
        LockAppAccessibilityService service = Robolectric.setupService(LockAppAccessibilityService.class);

        service.onAccessibilityEvent(windowOf("com.example.maps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        AppPrefs.setDefenceEnabled(true);
        service.onAccessibilityEvent(windowOf("com.example.notes"));
        service.onAccessibilityEvent(windowOf("com.example.maps"));
        Intent[] shown = new Intent[1];
        await(() -> (shown[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(LockActivity.class.getName(), shown[0].getComponent().getClassName());
        assertEquals("com.example.maps", shown[0].getStringExtra(LockActivity.getPackageNameExtraKey()));

        LockActivity lock = Robolectric.buildActivity(LockActivity.class, shown[0]).setup().get();
        assertTrue(((TextView) lock.findViewById(R.id.screen_title_id)).getText().toString().contains("Maps"));
        await(() -> AppPrefs.Companion.getPrefs().getBoolean("PREFS_LOCK_ACTIVITY_OPEN_SERVICE", false));
        ((EditText) lock.findViewById(R.id.password_input_id)).setText("1234");
        lock.findViewById(R.id.password_button_id).performClick();
        await(lock::isFinishing);
    }

    @Test
    public void retentionAlarmTakesTheServersWindowPostsTheReminderAfterDaysAwayAndSetsTheNextAlarm() throws Exception {
        if (LocalTime.now().isAfter(LocalTime.of(23, 58))) {
            Thread.sleep(TimeUnit.MINUTES.toMillis(2));
        }
        startServer("{\"status\": 200, \"data\": {\"retention_notif\": "
                + "{\"from_time\": \"00:00\", \"to_time\": \"23:59\", \"number_day\": 4, \"text\": \"We miss you\"}}}");
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        Intent alarm = new Intent(BroadcastAction.BROADCAST_RETENTION_NOTIFICATION_RECEIVER.getName())
                .setClass(app(), RetentionNotificationReceiver.class);
        AppPrefs.Companion.setLastTimeInApp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
        app().sendBroadcast(alarm);
        await(() -> alarms.peekNextScheduledAlarm() != null);
        assertNull(shadowOf(notifications).getNotification(AppNotifications.NotificationType.REMINDER.getId()));

        AppPrefs.Companion.setLastTimeInApp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4));
        app().sendBroadcast(alarm);
        await(() -> shadowOf(notifications).getNotification(AppNotifications.NotificationType.REMINDER.getId()) != null);
        assertEquals("23:59", AppPrefs.getRetentionNotification().getToTime());

        await(() -> alarms.peekNextScheduledAlarm() != null);
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
        Intent next = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(RetentionNotificationReceiver.class.getName(), next.getComponent().getClassName());
    }
}
