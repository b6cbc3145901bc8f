/*
 * Covers recovering a forgotten key from both places that offer the forgot menu: the lock screen
 * and the main list. Setup stores a PASSWORD key "12345" with question 1 and the answer "Paris".
 * The static helpers answer and restoreWithNewKey play the restore screen and the key editor it
 * starts. Each test then hands the restore result back to its caller by hand and checks that the
 * caller accepts the new key "67890". The wrong-answer test checks that nothing is started or
 * stored.
 */
package code.ui.main_section_applock.restore_password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.attributes.ResourceIds;
import app.lock.section.LockAppsFragment;
import app.prefs.AppPrefs;
import code.data.ActionKeyType;
import code.data.LockType;
import code.ui.main.MainActivity;
import code.ui.main_section_applock.LockNewActivity;
import code.ui.main_section_applock.create_or_change.CreateOrChangePasswordActivity;
import pro.applock.R;
import testing.AppTest;

/** The forgot menu of the lock screen and of the list, the secret answer and the new key. */
public class RestorePasswordTest extends AppTest {

    @Before
    public void passwordAndSecretAnswer() {
        // storeKey returns only after the key is in Room, so every test starts with it stored.
        storeKey(LockType.PASSWORD, "12345");
        AppPrefs.setSecretQuestion(1);
        AppPrefs.setSecretKey("Paris");
    }

    /** Opens the restore screen its caller started, answers, and returns it. */
    static RestorePasswordActivity answer(Intent started, String text) {
        RestorePasswordActivity restore = Robolectric.buildActivity(RestorePasswordActivity.class, started).setup().get();
        // The title is the question text for index 1, the question set in setup.
        assertEquals("In which city were you born?", ((TextView) restore.findViewById(ResourceIds.tvTitle)).getText().toString());
        ((EditText) restore.findViewById(ResourceIds.etInputSecretKey)).setText(text);
        restore.findViewById(ResourceIds.btnUnlock).performClick();
        return restore;
    }

    /** The right answer asks for a new key of the stored type; the key editor's result is saved and handed back. */
    static Intent restoreWithNewKey(Intent started) {
        RestorePasswordActivity restore = answer(started, "Paris");
        Intent[] edit = new Intent[1];
        // startedForResult drains the queue on each call, so the assignment inside the condition
        // keeps the editor intent the moment it first appears.
        await(() -> (edit[0] = startedForResult(restore, CreateOrChangePasswordActivity.class)) != null);
        Intent editor = edit[0];
        // The editor is asked to edit the key, and of the type already stored.
        assertEquals(ActionKeyType.EDIT_KEY, editor.getSerializableExtra("ACTION_TYPE"));
        assertEquals(LockType.PASSWORD, editor.getSerializableExtra("LOCK_TYPE"));
        // Delivers to the restore screen a RESULT_OK result carrying the new password under
        // PasswordDataKey, without building the editor.
        shadowOf(restore).receiveResult(editor, Activity.RESULT_OK,
                new Intent().putExtra("LOCK_TYPE", LockType.PASSWORD).putExtra("PasswordDataKey", "67890"));
        // The restore screen saves the new key itself; the test waits until Room holds it.
        await(() -> "67890".equals(storedKey().getSecond()));
        assertTrue(restore.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(restore).getResultCode());
        // The new key goes back to the caller under LOCK_KEY.
        assertEquals("67890", shadowOf(restore).getResultIntent().getStringExtra("LOCK_KEY"));
        return shadowOf(restore).getResultIntent();
    }

    @Test
    public void lockScreenForgotMenu_rightAnswerSavesANewKeyThatUnlocks() {
        // open starts the lock screen through the application for a PASSWORD key of "12345", so
        // the intent is read from the application's queue.
        LockNewActivity.Companion.open(RuntimeEnvironment.getApplication(), "com.example.mail", "Mail", LockType.PASSWORD.getCode(), "12345");
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<LockNewActivity> lock = Robolectric.buildActivity(LockNewActivity.class, shown).setup();
        shadowOf(lock.get()).clickMenuItem(R.id.action_lock_menu_forgot);
        Intent started = startedForResult(lock.get(), RestorePasswordActivity.class);
        // The lock screen is stopped but not finishing: it waits under the restore screen for the
        // result.
        lock.pause().stop();
        assertFalse(lock.get().isFinishing());

        Intent result = restoreWithNewKey(started);
        // Restart, result, then resume, as Android hands back a result.
        lock.restart();
        shadowOf(lock.get()).receiveResult(started, Activity.RESULT_OK, result);
        lock.resume();
        ((EditText) lock.get().findViewById(R.id.password_input_id)).setText("67890");
        // Only the new key is typed, with no button click; the test expects the lock screen to
        // finish on its own.
        await(() -> lock.get().isFinishing());
    }

    @Test
    public void listForgotMenu_rightAnswerSavesANewKeyThatUnlocks() {
        MainActivity main = startFromLauncher();
        LockAppsFragment fragment = (LockAppsFragment) shownFragment(main);
        View list = fragment.requireView();
        // With a key stored, the list first shows the key entry view.
        await(() -> list.findViewById(ResourceIds.unlockView).getVisibility() == View.VISIBLE);
        shadowOf(main).clickMenuItem(R.id.action_lock_menu_forgot);
        Intent started = startedForResult(main, RestorePasswordActivity.class);
        mainController.pause().stop();

        Intent result = restoreWithNewKey(started);
        mainController.restart();
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
        mainController.resume();
        // The fragment takes the new key from the result before it is typed.
        await(() -> "67890".equals(fragment.getPassword()));
        assertEquals(View.VISIBLE, list.findViewById(ResourceIds.unlockView).getVisibility());
        ((EditText) list.findViewById(R.id.password_input_id)).setText("67890");
        // The typed new key opens the list, and its lock switch shows.
        await(() -> list.findViewById(ResourceIds.switchLockStatus).getVisibility() == View.VISIBLE);
    }

    @Test
    public void wrongAnswer_showsItsErrorAndChangesNothing() {
        MainActivity main = startFromLauncher();
        shadowOf(main).clickMenuItem(R.id.action_lock_menu_forgot);
        // "paris" in lower case counts as a wrong answer: as asserted here, the answer must match
        // its case.
        RestorePasswordActivity restore = answer(startedForResult(main, RestorePasswordActivity.class), "paris");
        // Idled so that the error toast is posted before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(restore.getString(R.string.error_wrong_secret_key), ShadowToast.getTextOfLatestToast());
        assertNull(startedForResult(restore, CreateOrChangePasswordActivity.class));
        assertFalse(restore.isFinishing());
        assertEquals("12345", storedKey().getSecond());
    }
}
