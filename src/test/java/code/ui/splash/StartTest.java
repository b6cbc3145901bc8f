/*
 * Checks the launcher path and foreground tracking. startFromLauncher follows the launcher's
 * screens to MainActivity, where a first run without a fingerprint sensor shows LockAppsFragment
 * with the tiles. The second test reads the last-visit time recorded when the app comes to the
 * front. It then checks that LockApp drops its foreground state once the main activity stops.
 */
package code.ui.splash;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Test;

import app.attributes.ResourceIds;
import app.lock.section.LockAppsFragment;
import app.prefs.AppPrefs;
import code.LockApp;
import code.ui.main.MainActivity;
import testing.AppTest;

public class StartTest extends AppTest {

    @Test
    public void launcherLeadsToMainScreenAskingForALockType() {
        withoutFingerprintSensor();
        MainActivity main = startFromLauncher();
        assertTrue(main.getApplication() instanceof LockApp);
        Fragment fragment = shownFragment(main);
        assertTrue(fragment instanceof LockAppsFragment);
        await(() -> fragment.requireView().findViewById(ResourceIds.layoutLockTypesInfo).isShown());
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(ResourceIds.scrollViewLockTypes).getVisibility());
    }

    @Test
    public void aVisitFromTheLauncherIsRecordedWhenTheAppComesToTheFrontAndLeaves() {
        withoutFingerprintSensor();
        // Taken before the launch, so the recorded visit must fall between this time and the check
        // below.
        long before = System.currentTimeMillis();
        startFromLauncher();
        LockApp lockApp = (LockApp) app();
        assertTrue(lockApp.isInForeground());
        long visit = AppPrefs.Companion.getPrefs().getLong("PREFS_LAST_TIME_IN_APP", 0);
        assertTrue(visit >= before && visit <= System.currentTimeMillis());

        // Stops the only activity left running by startFromLauncher.
        mainController.pause().stop();
        // the process counts as in the background a moment after its last activity stopped
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(lockApp.isInForeground());
    }
}
