/*
 * Each test launches the app with no key stored. @Before waits until the fingerprint layout is
 * visible and a biometric prompt is showing, and checks that the lock types are still hidden. The
 * tests then end the prompt through ShadowBiometricPrompt. A success must turn the preference on,
 * check the switch and show the lock types; a failure must leave the preference off and the
 * presenter at SET_FINGERPRINT.
 */
package app.lock.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.attributes.ResourceIds;
import app.prefs.AppPrefs;
import testing.AppTest;

/** On a phone with a fingerprint sensor the first run asks for the fingerprint (SET_FINGERPRINT) before the key. */
public class FingerprintLockTest extends AppTest {

    private LockAppsFragment fragment;

    @Before
    public void firstRunPromptsForTheFingerprint() {
        // The cast holds because the first fragment shown after the launcher start is a
        // LockAppsFragment.
        fragment = (LockAppsFragment) shownFragment(startFromLauncher());
        await(() -> shown(ResourceIds.layoutFingerprint) && ShadowBiometricPrompt.getCurrentPrompt() != null);
        assertFalse(shown(ResourceIds.layoutLockTypesInfo));
    }

    @Test
    public void acceptedFingerprintTurnsFingerprintUnlockingOnAndLeadsToTheLockTypes() {
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        await(() -> shown(ResourceIds.layoutLockTypesInfo));
        assertTrue(AppPrefs.isFingerprintActive());
        assertTrue(((Checkable) fragment.requireView().findViewById(ResourceIds.switchFingerprint)).isChecked());
    }

    @Test
    public void rejectedFingerprintChangesNothing() {
        ShadowBiometricPrompt.failCurrentSessionOnce();
        await(() -> true);
        assertFalse(AppPrefs.isFingerprintActive());
        // The step is read from the presenter itself, so an unchanged screen alone is not taken as
        // proof that the flow did not move on.
        assertEquals(LockStep.SET_FINGERPRINT, fragment.presenter.getStep());
        assertFalse(shown(ResourceIds.layoutLockTypesInfo));
    }

    /**
     * isShown is true only when the view and all its ancestors are visible, so a view hidden
     * through a parent layout counts as not shown.
     */
    private boolean shown(int id) {
        return fragment.requireView().findViewById(id).isShown();
    }
}
