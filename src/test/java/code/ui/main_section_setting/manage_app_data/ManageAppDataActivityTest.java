/*
 * Exercises the activity the manifest names for managing app storage. openManageSpace finds it
 * through the package manager and builds it by reflection. tap sends real touch events from the
 * window root, so a view lying over a button gets the touch instead of the button. Each test
 * stores a PASSWORD key and enters it. The first test proves the clear-cache button does nothing
 * while uvLockParametersKey is visible, then checks it deletes the files once the right key is in.
 * The second checks that clear data clears user data only after its dialog is confirmed.
 */
package code.ui.main_section_setting.manage_app_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import code.data.LockType;
import pro.applock.R;
import testing.AppTest;

public class ManageAppDataActivityTest extends AppTest {

    /** Starts the manifest's manage-space activity as Android's storage settings do. */
    @SuppressWarnings("unchecked")
    private static Activity openManageSpace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The class name is read from the manifest's application info, not written into the test.
        String name = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).manageSpaceActivityName;
        Intent intent = new Intent().setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        // The activity counts as ready once its password input is on screen.
        await(() -> activity.findViewById(R.id.password_input_id).isShown());
        return activity;
    }

    /** A finger tap at the middle of the target, dispatched from the window's root as the screen gets it. */
    private static void tap(Activity activity, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The centre is in window coordinates: a 200 x 100 view at (40, 600) is touched at (140,
        // 650).
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the tap posted before the caller checks its effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static File cached(File dir) throws Exception {
        File file = new File(dir, "cached.bin");
        // createNewFile returns false when the file already exists, so a file left behind fails
        // here.
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void buttonsStayCoveredUntilTheKeyIsRightThenClearCache() throws Exception {
        storeKey(LockType.PASSWORD, "12345");
        Activity activity = openManageSpace();
        assertEquals(activity.getString(R.string.manage_app_data_title), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // One file in each of the three cache directories that clear cache is expected to empty.
        File[] files = {cached(activity.getCacheDir()), cached(activity.getCodeCacheDir()), cached(activity.getExternalCacheDir())};
        View clearCache = activity.findViewById(R.id.btnClearCache);
        EditText input = activity.findViewById(R.id.password_input_id);

        input.setText("54321");
        // A wrong key is submitted with the button; the tap that follows must leave every file in
        // place.
        activity.findViewById(R.id.password_button_id).performClick();
        tap(activity, clearCache);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uvLockParametersKey).getVisibility());
        for (File file : files) {
            assertTrue(file.exists());
        }

        input.setText("12345");
        // The right key is only typed, with no button click, and the view over the buttons goes
        // away.
        await(() -> activity.findViewById(R.id.uvLockParametersKey).getVisibility() == View.GONE);
        tap(activity, clearCache);
        for (File file : files) {
            assertFalse(file.exists());
        }
    }

    @Test
    public void clearDataAsksForConfirmationThenClearsTheAppData() throws Exception {
        storeKey(LockType.PASSWORD, "12345");
        Activity activity = openManageSpace();
        ((EditText) activity.findViewById(R.id.password_input_id)).setText("12345");
        await(() -> activity.findViewById(R.id.uvLockParametersKey).getVisibility() == View.GONE);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        tap(activity, activity.findViewById(R.id.btnClearData));
        Fragment dialog = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment");
        assertNotNull(dialog);
        // Showing the dialog alone clears nothing.
        assertFalse(shadowOf(am).isApplicationUserDataCleared());

        dialog.requireView().findViewById(R.id.btnOk).performClick();
        // Only the dialog's OK button clears the app's user data, as recorded by the
        // ActivityManager shadow.
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
    }
}
