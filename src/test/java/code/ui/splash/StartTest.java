package code.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import app.attributes.ResourceIds;
import app.lock.section.LockAppsFragment;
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
}
