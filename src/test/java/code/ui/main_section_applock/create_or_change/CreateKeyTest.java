/*
 * Drives the first-run key setup end to end under Robolectric. Each test taps a tile in the
 * fragment and builds the key editor from the intent the main screen queued. It types or draws the
 * key twice, answers a secret question, then hands the editor's result back to MainActivity by
 * hand. The fields carry state between helpers within one test: main and fragment come from the
 * setup method, and request holds the intent openTile last took so that returnToMain can pair the
 * result with it. openTile must run before returnToMain, which asserts the editor is finishing.
 */
package code.ui.main_section_applock.create_or_change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.attributes.ResourceIds;
import app.dialogs.SimpleListDialog;
import app.lock.section.LockAppsFragment;
import app.lock.section.LockStep;
import app.prefs.AppPrefs;
import code.data.LockType;
import code.ui.main.MainActivity;
import kotlin.Pair;
import pro.applock.R;
import testing.AppTest;

/** On the first run the user picks a lock type on the main screen, creates the key and it is saved in Room. */
public class CreateKeyTest extends AppTest {

    private MainActivity main;
    private LockAppsFragment fragment;
    /**
     * The intent of the last tile opened; returnToMain passes it to receiveResult as the request
     * the editor's result answers.
     */
    private Intent request;

    /** A phone without a fingerprint sensor: the first run skips the fingerprint step and shows the lock type tiles. */
    @Before
    public void firstRun() {
        // Set before startFromLauncher, so the first run already sees no sensor.
        withoutFingerprintSensor();
        main = startFromLauncher();
        fragment = (LockAppsFragment) shownFragment(main);
        // Runs the looper until the tiles are on screen; openTile later looks the tiles up in this
        // same fragment view.
        await(() -> shown(ResourceIds.layoutLockTypesInfo));
    }

    @Test
    public void passwordTypedTwiceWithSecretAnswerIsStoredAndTheAppListShows() {
        CreateOrChangePasswordActivity create = openTile(ResourceIds.layoutPasswordKey);
        // The editor's title names the lock type of the tile that was tapped.
        assertEquals(main.getString(R.string.lock_type_password), ((TextView) create.findViewById(ResourceIds.titleText)).getText().toString());
        enterPassword(create, "abc12");
        enterPassword(create, "abc12");
        // Question 2 is the third row of the dialog list, the index handed to getChildAt; the
        // asserts below read back 2 and "Paris" from AppPrefs.
        answerSecretQuestion(create, 2, "Paris");

        returnToMain(create);
        assertAppListShown();
        // Awaited rather than asserted, because the key reaches Room off the main thread;
        // storedKey reads it again on each pass.
        await(() -> storedKey().equals(new Pair<>(LockType.PASSWORD, "abc12")));
        assertEquals(2, AppPrefs.getSecretQuestion());
        assertEquals("Paris", AppPrefs.Companion.getSecretKey());
        // No log line of this test may contain the typed key.
        assertNotLogged("abc12");
    }

    @Test
    public void patternOfSixDotsDrawnTwiceIsStored() {
        CreateOrChangePasswordActivity create = openTile(ResourceIds.layoutGraphicKey);
        // Dots 0, 1, 2 are the top row, 5 is the middle-right dot, 8 the bottom-right and 7 the
        // bottom-middle; the key is stored as these indices in order, "012587".
        drawPattern(create, 0, 1, 2, 5, 8, 7);
        drawPattern(create, 0, 1, 2, 5, 8, 7);
        answerSecretQuestion(create, 0, "Rex");

        returnToMain(create);
        assertAppListShown();
        await(() -> storedKey().equals(new Pair<>(LockType.GRAPHIC, "012587")));
        assertNotLogged("012587");
    }

    @Test
    public void shortOrDifferentKeysAreRefusedAndNothingIsStored() {
        CreateOrChangePasswordActivity create = openTile(ResourceIds.layoutPasswordKey);
        // Four characters are refused with the short-key toast; the five-character entry that
        // follows is accepted as the first entry.
        enterPassword(create, "abcd");
        assertEquals(create.getString(R.string.short_key_error_text), ShadowToast.getTextOfLatestToast());
        enterPassword(create, "abcde");
        // A second entry that differs from the first brings the repeat error, and the editor stays
        // open.
        enterPassword(create, "abcdX");
        assertEquals(create.getString(R.string.error_repeat_one_more_text), ShadowToast.getTextOfLatestToast());
        assertEquals(create.getString(R.string.repeat_key_text), text(create, ResourceIds.descriptionText));
        assertFalse(create.isFinishing());
        // Back closes the editor without a key, so the finishing check in returnToMain still
        // holds.
        create.findViewById(ResourceIds.btnBack).performClick();
        returnToMain(create);

        CreateOrChangePasswordActivity pattern = openTile(ResourceIds.layoutGraphicKey);
        // Three dots are refused as too short; then two different four-dot patterns give the
        // mismatch error.
        drawPattern(pattern, 0, 1, 2);
        assertEquals(create.getString(R.string.short_key_error_text), ShadowToast.getTextOfLatestToast());
        drawPattern(pattern, 0, 1, 2, 5);
        drawPattern(pattern, 0, 1, 2, 4);
        assertEquals(create.getString(R.string.error_repeat_one_more_text), ShadowToast.getTextOfLatestToast());
        assertEquals(create.getString(R.string.create_graph_key_text), text(pattern, ResourceIds.descriptionText));
        assertFalse(pattern.isFinishing());
        pattern.findViewById(ResourceIds.btnBack).performClick();
        returnToMain(pattern);

        await(() -> shown(ResourceIds.layoutLockTypesInfo));
        // After both abandoned attempts, the main screen is still at the lock type step and Room
        // holds the NONE type with an empty key.
        assertEquals(LockStep.SELECT_LOCK_KEY, fragment.presenter.getStep());
        assertEquals(new Pair<>(LockType.NONE, ""), storedKey());
    }

    private boolean shown(int id) {
        // isShown is true only if the view and all its ancestors are visible.
        return fragment.requireView().findViewById(id).isShown();
    }

    private static String text(CreateOrChangePasswordActivity create, int id) {
        return ((TextView) create.findViewById(id)).getText().toString();
    }

    /** Taps a lock type tile and starts the activity it asks for over the main screen, as Android would. */
    private CreateOrChangePasswordActivity openTile(int tile) {
        fragment.requireView().findViewById(tile).performClick();
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The main screen is paused and stopped, as Android does when the editor covers it;
        // returnToMain restarts it later.
        mainController.pause().stop();
        CreateOrChangePasswordActivity create =
                Robolectric.buildActivity(CreateOrChangePasswordActivity.class, request).setup().visible().get();
        // Waits until the editor is laid out, so that view sizes, which drawPattern uses for its
        // touch coordinates, are no longer zero.
        await(() -> create.findViewById(ResourceIds.descriptionText).getWidth() > 0);
        return create;
    }

    private static void enterPassword(CreateOrChangePasswordActivity create, String password) {
        ((TextView) create.findViewById(ResourceIds.passwordInput)).setText(password);
        create.findViewById(ResourceIds.btnDone).performClick();
        // A condition that is already true makes await idle the main looper once, so the work
        // posted by the click runs.
        await(() -> true);
    }

    /** Touches the dots (row * 3 + column) one after the other with one finger. */
    private static void drawPattern(CreateOrChangePasswordActivity create, int... dots) {
        PatternLockView view = create.findViewById(ResourceIds.patternLockView);
        long time = SystemClock.uptimeMillis();
        // n dots give n+1 events: DOWN on the first dot, MOVE through the rest, and an UP that
        // repeats the last dot. For six dots, i = 6 reads dots[min(6, 5)] = 7.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The touch lands at the centre of the dot's cell. For dot 5 (column 2, row 1): x =
            // width * 2.5 / 3 and y = height * 1.5 / 3.
            float x = view.getWidth() * (dot % 3 + 0.5f) / 3;
            float y = view.getHeight() * (dot / 3 + 0.5f) / 3;
            // All events share one down time and are spaced 50 ms apart, so they form a single
            // gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, action, x, y, 0));
        }
        await(() -> true);
    }

    /** Picks a question from the list dialog, types the answer and saves it. */
    private static void answerSecretQuestion(CreateOrChangePasswordActivity create, int question, String answer) {
        create.findViewById(ResourceIds.choseSecretQuestionSpinner).performClick();
        // A one-element array lets the lambda hand the dialog it found back to this method.
        SimpleListDialog[] dialog = new SimpleListDialog[1];
        await(() -> {
            for (Fragment shown : create.getSupportFragmentManager().getFragments()) {
                if (shown instanceof SimpleListDialog && shown.getView() != null) {
                    dialog[0] = (SimpleListDialog) shown;
                }
            }
            // Waits until the list has more rows than the index, so getChildAt(question) returns a
            // row and not null.
            return dialog[0] != null && ((RecyclerView) dialog[0].requireView().findViewById(ResourceIds.dialogList)).getChildCount() > question;
        });
        ((RecyclerView) dialog[0].requireView().findViewById(ResourceIds.dialogList)).getChildAt(question).performClick();
        // The answer is typed only after the dialog is gone.
        await(() -> !dialog[0].isAdded());
        ((TextView) create.findViewById(ResourceIds.inputSecretKey)).setText(answer);
        create.findViewById(ResourceIds.btnDone).performClick();
        await(() -> true);
    }

    /** The finished activity hands its result back to the main screen, which comes to the front again. */
    private void returnToMain(CreateOrChangePasswordActivity create) {
        // The editor must already be finishing; otherwise no result has been set.
        assertTrue(create.isFinishing());
        // Restart, result, then resume: the same order in which Android hands back a result,
        // before the caller resumes.
        mainController.restart();
        shadowOf(main).receiveResult(request, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        mainController.resume();
    }

    private void assertAppListShown() {
        // The list is ready once the presenter reaches ALL_READY and the lock switch is on screen.
        await(() -> fragment.presenter.getStep() == LockStep.ALL_READY && shown(ResourceIds.switchLockStatus));
        // The tiles' scroll view is GONE, not merely covered.
        assertEquals(View.GONE, fragment.requireView().findViewById(ResourceIds.scrollViewLockTypes).getVisibility());
    }
}
