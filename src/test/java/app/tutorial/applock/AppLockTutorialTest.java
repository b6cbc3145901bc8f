/*
 * Robolectric tests check the tutorial overlay drawn over MainActivity's window. shownStep walks
 * the decor view for a visible tutorialText, and stepText turns it into a string or null. The
 * first test steps through three texts by tapping the overlay and then the button, checks that a
 * second start shows nothing, and reopens the tutorial from the toolbar menu. The second test
 * checks that a first launch without a fingerprint sensor shows the create-key tutorial, going
 * from pattern to password.
 */
package app.tutorial.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;

import app.prefs.AppPrefs;
import code.data.LockType;
import code.ui.main.MainActivity;
import pro.applock.R;
import testing.AppTest;

/** Over the app list, the tutorial highlights the list, then the lock switch, step by step, once; the menu shows it again; the lock types get their own. */
public class AppLockTutorialTest extends AppTest {

    /** The text of the tutorial step shown over the window, or null when no tutorial is shown. */
    static TextView shownStep(View view) {
        // A hidden view hides its whole subtree, so returning here skips the children of hidden
        // containers and finds only steps on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.tutorialText) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // The first match in child order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownStep(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String stepText(MainActivity main) {
        TextView step = shownStep(main.getWindow().getDecorView());
        return step == null ? null : step.getText().toString();
    }

    @Test
    public void firstListShowsTheStepsAndTheMenuShowsThemAgain() {
        installApp("com.example.mail", "Mail");
        storeKey(LockType.PASSWORD, "12345");
        MainActivity main = startPastPassword("12345");

        await(() -> main.getString(R.string.tutorial_app_lock_how_lock_app).equals(stepText(main)));
        // While the first step is showing, the done flag is still false.
        assertFalse(AppPrefs.isTutorialAppLock());
        // The text's grandparent is the area whose click moves to the next step.
        View overlay = (View) shownStep(main.getWindow().getDecorView()).getParent().getParent();
        overlay.performClick();
        assertEquals(main.getString(R.string.tutorial_app_lock_turn_on_permissions), stepText(main));
        overlay.performClick();
        assertEquals(main.getString(R.string.tutorial_app_lock_explain_turn_on_permissions), stepText(main));
        ((View) shownStep(main.getWindow().getDecorView()).getParent()).findViewById(R.id.tutorialButton).performClick();
        assertNull(stepText(main));

        MainActivity next = startPastPassword("12345");
        long settled = System.currentTimeMillis() + 2_000; // the tutorial comes a second after the list
        await(() -> System.currentTimeMillis() > settled);
        // Once the delay has passed, no step on the second start means the tutorial is shown only
        // once.
        assertNull(stepText(next));

        Toolbar toolbar = next.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_show_tutorial).isVisible());
        // Triggers the menu item as if it had been selected.
        toolbar.getMenu().performIdentifierAction(R.id.action_show_tutorial, 0);
        await(() -> next.getString(R.string.tutorial_app_lock_how_lock_app).equals(stepText(next)));
    }

    @Test
    public void firstLockTypeChoiceShowsTheCreateKeyTutorial() {
        withoutFingerprintSensor();
        MainActivity main = startFromLauncher();
        await(() -> main.getString(R.string.tutorial_create_lock_pattern).equals(stepText(main)));
        // The create-key flag is also still false while its first step is showing.
        assertFalse(AppPrefs.isTutorialAppLockCreate());
        ((View) shownStep(main.getWindow().getDecorView()).getParent()).findViewById(R.id.tutorialButton).performClick();
        assertEquals(main.getString(R.string.tutorial_create_lock_password), stepText(main));
    }
}
