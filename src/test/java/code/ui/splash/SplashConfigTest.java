/*
 * Runs the splash against a local config server, started by startServer with JSON built by config;
 * the update version in that JSON decides what the splash does. With version 1 the splash goes on
 * to the main screen and stores the update. With version 2 it shows the important-update dialog.
 * dialogView waits until that dialog's view exists; the second test uses it twice, before and
 * after coming back from the store.
 */
package code.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.prefs.AppPrefs;
import pro.applock.R;
import testing.AppTest;

/** The splash fetches the configuration from the stand-in server, then opens the main screen or offers the update. */
public class SplashConfigTest extends AppTest {

    /**
     * Only the update version varies; the url field becomes the store id that the OK button opens.
     */
    static String config(int version) {
        return "{\"status\": 200, \"data\": {\"update\": {\"version\": " + version + ", \"version_min\": 0, \"version_max\": -1,"
                + " \"url\": \"pro.applock.next\", \"type\": 1, \"text\": \"\", \"url_is_app\": 1, \"package\": \"pro.applock\"}}}";
    }

    @Test
    public void splashStoresTheConfigurationAndOpensTheMainScreen() throws Exception {
        startServer(config(1));
        startFromLauncher();
        // The update's url from the JSON is kept in AppPrefs once the main screen is reached.
        assertEquals("pro.applock.next", AppPrefs.getUpdate().getUrl());
    }

    @Test
    public void importantUpdateDialogOpensTheStoreAndCloseFinishesTheApp() throws Exception {
        startServer(config(2));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        View dialog = dialogView(splash);
        assertEquals(splash.getString(R.string.text_message_important_update_dialog),
                ((TextView) dialog.findViewById(R.id.textSimpleDialogMessage)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        // OK opens the store page for the url field.
        assertEquals("market://details?id=pro.applock.next", store.getDataString());
        // back from the store the update is offered again; "close" ends the app instead of going on
        shadowOf(splash).receiveResult(store, Activity.RESULT_CANCELED, null);
        dialogView(splash).findViewById(R.id.btnCancel).performClick();
        assertTrue(splash.isFinishing());
        // After close, the splash finishes without starting the main screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    static View dialogView(SplashActivity splash) {
        FragmentManager fragments = splash.getSupportFragmentManager();
        // Waits until the fragment with this tag is a DialogFragment whose view has been created,
        // so the view can be read without a null check.
        await(() -> fragments.findFragmentByTag("SimpleDialogFragment") instanceof DialogFragment dialog && dialog.getView() != null);
        return fragments.findFragmentByTag("SimpleDialogFragment").requireView();
    }
}
