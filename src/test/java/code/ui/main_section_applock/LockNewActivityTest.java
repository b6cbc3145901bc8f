/*
 * Tests the lock screen together with a created LockAppUsageStatsService. The service's private
 * fields protectedPackage and lockActivityShown are set and read by reflection. openLock stores a
 * key and marks the locked app as protected, as the service does when that app comes to the front.
 * It then opens the screen through Companion.open and checks that the service saw it shown. Tests
 * enter wrong and right passwords, draw patterns, use the fake error screen and pass a
 * fingerprint.
 */
package code.ui.main_section_applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppPrefs;
import code.data.LockType;
import code.jobs.services.LockAppUsageStatsService;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import kotlin.Pair;
import pro.applock.R;
import testing.AppTest;

/**
 * Each test gets its own service and lock screen; RxJava schedulers changed by a test are reset
 * after it.
 */
public class LockNewActivityTest extends AppTest {

    /**
     * The package every test treats as the locked app.
     */
    private static final String LOCKED = "com.example.locked";

    private Application app;

    /** The running lock service (its receivers registered). */
    private LockAppUsageStatsService service;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        // Only onCreate is run; no start command is sent.
        service = Robolectric.buildService(LockAppUsageStatsService.class).create().get();
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /** A field of the service's private state (what it knows of the lock screen and the protected app). */
    private static Field serviceField(String name) throws Exception {
        // getDeclaredField finds fields declared on this class alone and throws
        // NoSuchFieldException if the name changes.
        Field field = LockAppUsageStatsService.class.getDeclaredField(name);
        // The fields are private, so access must be opened before get or set.
        field.setAccessible(true);
        return field;
    }

    private Object serviceState(String name) throws Exception {
        return serviceField(name).get(service);
    }

    /** Stores the key, then opens the lock screen as the service does, with the stored type and key. */
    private ActivityController<LockNewActivity> openLock(LockType type, String key) throws Exception {
        storeKey(type, key);
        // the locked app has come to the front: the service protects it and opens the lock screen
        serviceField("protectedPackage").set(service, LOCKED);
        Pair<LockType, String> typeAndKey = storedKey();
        // The stored type code and key are passed in, as the service passes them, so the screen
        // checks input against the same key.
        LockNewActivity.Companion.open(app, LOCKED, "Locked", typeAndKey.getFirst().getCode(), typeAndKey.getSecond());
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<LockNewActivity> lock = Robolectric.buildActivity(LockNewActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen reports to the service when it is shown; this confirms that link before any
        // input.
        assertEquals(true, serviceState("lockActivityShown"));
        return lock;
    }

    private static void tryPassword(LockNewActivity lock, String key) {
        ((EditText) lock.findViewById(R.id.password_input_id)).setText(key);
        lock.findViewById(R.id.password_button_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the pattern with the finger over the cells, numbered 0-8 row by row. */
    private static void drawPattern(LockNewActivity lock, int... cells) {
        View pattern = lock.findViewById(R.id.pattern_view_id);
        // A third of the view's width, because the grid has three columns.
        float cell = pattern.getWidth() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // The first cell is pressed and the last is released; the cells in between are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The finger touches each cell's centre: cell 5 gives column 5 % 3 = 2 and row 5 / 3 =
            // 1, so x = 2.5 cells and y = 1.5 cells. The index i serves as the event time.
            pattern.dispatchTouchEvent(MotionEvent.obtain(0, i, action, (cells[i] % 3 + 0.5f) * cell, (cells[i] / 3 + 0.5f) * cell, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wrongPasswordIsRefusedAndLeavingKeepsTheAppLocked() throws Exception {
        ActivityController<LockNewActivity> lock = openLock(LockType.PASSWORD, "12345");
        tryPassword(lock.get(), "54321");
        // A wrong key shows the retry toast, keeps the screen open and leaves the app protected.
        assertEquals(app.getString(R.string.error_repeat_one_more_text), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.get().isFinishing());
        assertEquals(LOCKED, serviceState("protectedPackage"));

        lock.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back sends the user to the home screen and clears protectedPackage to "", so the app
        // stays locked.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals("", serviceState("protectedPackage"));
    }

    @Test
    public void threeWrongPasswordsBlockInputForTenSecondsThenTheRightOneUnlocks() throws Exception {
        TestScheduler clock = new TestScheduler();
        // The TestScheduler stands in for computation, so the block timer moves only when the test
        // advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        ActivityController<LockNewActivity> lock = openLock(LockType.PASSWORD, "12345");
        EditText input = lock.get().findViewById(R.id.password_input_id);
        for (int i = 0; i < 3; i++) {
            tryPassword(lock.get(), "54321");
        }
        // triggerActions runs the work due at the current virtual time, which starts the block
        // after the third failure.
        clock.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(input.isEnabled());
        assertEquals(View.VISIBLE, lock.get().findViewById(R.id.lock_screen_layout_time_id).getVisibility());

        // At 9 seconds input is still disabled; the extra second reaches 10, when it is enabled
        // again.
        clock.advanceTimeBy(9, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(input.isEnabled());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(input.isEnabled());

        // Typing the right key unlocks without pressing the button.
        input.setText("12345");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.get().isFinishing());
        // Pausing the finishing screen reports it closed, yet protectedPackage stays set after an
        // unlock with the right key.
        lock.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, serviceState("lockActivityShown"));
        assertEquals(LOCKED, serviceState("protectedPackage"));
    }

    @Test
    public void patternKeyUnlocksOnlyWithTheRightPattern() throws Exception {
        ActivityController<LockNewActivity> lock = openLock(LockType.GRAPHIC, "0125");
        // This matches "0125" except for its last cell, 4 instead of 5.
        drawPattern(lock.get(), 0, 1, 2, 4);
        assertFalse(lock.get().isFinishing());
        assertEquals(app.getString(R.string.error_repeat_one_more_text), ShadowToast.getTextOfLatestToast());
        drawPattern(lock.get(), 0, 1, 2, 5);
        assertTrue(lock.get().isFinishing());
    }

    @Test
    public void errorScreenTypeShowsAFakeErrorAndUnlocksWithTheKey() throws Exception {
        ActivityController<LockNewActivity> lock = openLock(LockType.ERROR_SCREEN, "12345");
        // ERROR_SCREEN hides the lock behind a fake error whose title carries the app label
        // "Locked" passed to open.
        assertTrue(lock.get().findViewById(R.id.blockErrorScreen).isShown());
        assertEquals(app.getString(R.string.error_screen_title, "Locked"),
                ((android.widget.TextView) lock.get().findViewById(R.id.screen_title_id)).getText().toString());
        ((EditText) lock.get().findViewById(R.id.unlock_input_name_id)).setText("12345");
        assertTrue(lock.get().isFinishing());
    }

    @Test
    public void fingerprintUnlocksWhenItIsOn() throws Exception {
        // The fingerprint pref and a strong biometric that can authenticate are both needed for
        // the icon to show.
        AppPrefs.setFingerprintActive(true);
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        ActivityController<LockNewActivity> lock = openLock(LockType.PASSWORD, "12345");
        assertEquals(View.VISIBLE, lock.get().findViewById(R.id.fingerprint_icon_view_id).getVisibility());
        // Passes the prompt the screen opened, as if the right finger touched the sensor.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.get().isFinishing());
    }
}
