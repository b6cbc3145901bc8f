/*
 * Drives the push service by building it and handing it RemoteMessages whose "type" and "content"
 * data mirror what Firebase delivers. Three message types must each post one notification. A
 * "config" message starts the configuration service, which the test then runs itself. Against a
 * local server's JSON, the test checks the update and rating rules that get stored. With the
 * server stopped, it checks that a retry alarm is set and the prefs are left as they were.
 */
package code.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.prefs.AppPrefs;
import code.network.api.Rating;
import code.network.api.Update;
import testing.AppTest;

/** Push messages as Firebase delivers them, and the configuration fetch a "config" message runs. */
public class PushMessagingServiceTest extends AppTest {

    /**
     * The update and rating fields appear in the same order as the Update and Rating constructor
     * arguments checked below; for example, version 7, version_min 2 and version_max 5 become
     * Update(7, 2, 5, ...).
     */
    static final String CONFIG = "{\"status\": 200, \"data\": {"
            + "\"update\": {\"version\": 7, \"version_min\": 2, \"version_max\": 5, \"url\": \"pro.applock\", \"type\": 1,"
            + " \"text\": \"New\", \"url_is_app\": 1, \"package\": \"pro.applock\"},"
            + "\"rating\": {\"min_fast_clean\": 1, \"min_deep_clean\": 2, \"numbers_success_action\": \"3,6\", \"type_dialog_new\": 2,"
            + " \"start_day_logic\": 4, \"repeat_logic\": \"1,9\", \"with_true_actions\": 0, \"button_type_dialog\": 2,"
            + " \"button_start_day_show\": 3, \"show_after_start_logic\": \"5\", \"show_after_switch_app_logic\": \"6\","
            + " \"show_after_unlock_logic\": \"8\"}}}";

    static void push(String type, String content) {
        // A new service for each message; create() runs onCreate before the message is handed
        // over.
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("42@fcm.googleapis.com")
                .addData("type", type).addData("content", content).build());
    }

    /** A "config" message starts the configuration service; it runs as Android would run it, to its end. */
    static void pushConfigAndRunService() {
        push("config", "{}");
        // peekNextStartedService leaves the intent in place, so the await can poll it;
        // getNextStartedService then takes it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateConfigBackgroundService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the recorded intent is run
        // here through create and startCommand.
        UpdateConfigBackgroundService service = Robolectric.buildService(UpdateConfigBackgroundService.class, started)
                .create().startCommand(0, 1).get();
        // isStoppedBySelf turns true once the service calls stopSelf, which marks its work as
        // done.
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void eachMessageTypePostsItsNotification() {
        // each leaves out what it may: the update its url, the ad its button and rule
        push("general", "{\"title\": \"Hello\", \"message\": \"General text\"}");
        push("update", "{\"title\": \"Update\", \"message\": \"Version 2\", \"version\": 2}");
        push("ads", "{\"title\": \"Ad\", \"message\": \"Ad text\", \"url\": \"https://example.org\"}");
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Posting can happen off the test thread, so the test waits until all three notifications
        // are in.
        await(() -> shadowOf(manager).size() == 3);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        String[][] expected = {{"Hello", "General text"}, {"Update", "Version 2"}, {"Ad", "Ad text"}};
        for (String[] titleAndText : expected) {
            // Each title and text pair must match exactly one notification, whatever the posting
            // order.
            assertEquals(1, posted.stream().filter(n -> titleAndText[0].equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
                    && titleAndText[1].equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())).count());
        }
    }

    @Test
    public void configMessageFetchesAndStoresTheServersRatingRulesAndUpdate() throws Exception {
        startServer(CONFIG);
        pushConfigAndRunService();
        assertEquals(new Update(7, 2, 5, "pro.applock", 1, "New", 1, "pro.applock"), AppPrefs.getUpdate());
        assertEquals(new Rating(1, 2, "3,6", 2, 4, "1,9", 0, 2, 3, "5", "6", "8"), AppPrefs.Companion.getRatingConfig());
    }

    @Test
    public void withTheServerStoppedTheRetryAlarmIsSetAndNothingStored() throws Exception {
        startServer(CONFIG);
        // The server is stopped and awaited before the push, so the fetch finds nothing to answer
        // it.
        server.destroy();
        server.waitFor();
        // Taken before the run, so the expected trigger time is a lower bound.
        long before = System.currentTimeMillis();
        pushConfigAndRunService();
        ShadowAlarmManager.ScheduledAlarm retry = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class))
                .peekNextScheduledAlarm();
        // The retry is due one hour (3,600,000 ms) later. The 10,000 ms tolerance covers the time
        // the run itself takes.
        assertEquals(before + 3_600_000L, retry.getTriggerAtMs(), 10_000);
        assertEquals(UpdateConfigBackgroundService.class.getName(),
                shadowOf(retry.operation).getSavedIntent().getComponent().getClassName());
        assertNull(AppPrefs.getUpdate());
        // The rating config keeps "1,5,13" rather than CONFIG's "3,6", so nothing from the server
        // was written.
        assertEquals("1,5,13", AppPrefs.Companion.getRatingConfig().getNumberActions());
    }
}
