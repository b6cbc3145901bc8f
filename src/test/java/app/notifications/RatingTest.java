/*
 * Robolectric tests drive both rating prompts from the counters that trigger them. Presetting the
 * lock-change count to 9 and clicking one app row opens the rating dialog, which ratingDialog
 * finds in any fragment manager. Nine unlock increments plus one password unlock lead to a rating
 * overlay service start. Before each test, reflection removes observers left on three static
 * LiveData flags and resets the shown flag, so screens from earlier tests cannot react. Stars are
 * set by synthetic taps, then the stored rating, the toast and the started activity are checked.
 */
package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.attributes.ResourceIds;
import app.dialogs.RatingWithCatDialog;
import app.prefs.AppPrefs;
import code.data.LockType;
import code.jobs.services.OverlayViewService;
import code.ui.main.MainActivity;
import code.ui.main_section_applock.LockNewActivity;
import code.ui.widget.RatingView;
import pro.applock.R;
import testing.AppTest;

/** The rating dialog after N lock changes, the rating overlay after N unlocks; stars, comment, stored rating, store page. */
public class RatingTest extends AppTest {

    /** The rating flags are static: screens of earlier tests (never stopped under Robolectric) still observe them. */
    @Before
    public void forgetEarlierScreens() throws ReflectiveOperationException {
        // mObservers is LiveData's private observer map; reading it gives every registered
        // observer, including those bound to activities from earlier tests that were never
        // destroyed.
        Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        for (LiveData<?> flag : Arrays.asList(RatingManager.dialogLiveData, RatingManager.overlayLiveData, AppPrefs.trueActionFlow)) {
            // Keys are copied into a separate list first, so removing them does not change the map
            // while it is being iterated.
            List<Observer> earlier = new ArrayList<>();
            for (Object entry : (Iterable<?>) observers.get(flag)) {
                // Each map entry's key is the Observer itself.
                earlier.add((Observer) ((Map.Entry<?, ?>) entry).getKey());
            }
            earlier.forEach(flag::removeObserver);
        }
        RatingManager.setRatingShown(false); // an earlier test's dialog, never detached
    }

    /** A tap on the rating bar at the star of this number (1..5). */
    static void tapStar(View ratingBar, int star) {
        // Aims at the centre of the star's fifth of the bar. With a width of 500 and star 3, x =
        // 500 * 2.5 / 5 = 250; y = 5 stays just inside the top edge.
        float x = ratingBar.getWidth() * (star - 0.5f) / 5;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time form one tap; the final 0 is the meta state.
        ratingBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        ratingBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /**
     * Searches depth-first through each fragment and its child manager and returns the first
     * RatingWithCatDialog, or null when none is attached. Tests use the null result to see that
     * the dialog has gone.
     */
    static RatingWithCatDialog ratingDialog(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            RatingWithCatDialog found = fragment instanceof RatingWithCatDialog
                    ? (RatingWithCatDialog) fragment : ratingDialog(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Locks an app in the list as the tenth lock change and waits for the rating dialog it brings. */
    static MainActivity tenthLockChange() {
        installApp("com.example.maps", "Maps");
        storeKey(LockType.PASSWORD, "1234");
        // Set to 9 before the screen starts, so the click below becomes the tenth change; the
        // assertion after the click checks that it counted once.
        AppPrefs.Companion.setTrueActionCount(9);
        MainActivity main = startPastPassword("1234");
        RecyclerView list = shownFragment(main).requireView().findViewById(ResourceIds.recyclerViewApps);
        // Rows exist only after the list's adapter has bound them.
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        assertEquals(10, AppPrefs.Companion.getTrueActionCount(0));

        await(() -> {
            // Advances the main looper's clock by one second on each poll, so delayed messages
            // that show the dialog get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ratingDialog(main.getSupportFragmentManager()) != null;
        });
        return main;
    }

    @Test
    public void tenthLockChangeShowsTheRatingDialogAndFiveStarsOpenTheStorePage() {
        MainActivity main = tenthLockChange();
        View dialog = ratingDialog(main.getSupportFragmentManager()).requireView();
        tapStar(dialog.findViewById(R.id.ratingBarView), 5);
        dialog.findViewById(R.id.btnOk).performClick();

        // The default of 0 would also be returned if nothing were stored, so this checks that 5
        // was saved.
        assertEquals(5, AppPrefs.Companion.getApplicationRating(0));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=pro.applock", store.getDataString());
    }

    @Test
    public void fiveStarsWithoutAStoreAppOpenTheStoreWebPage() throws Exception {
        MainActivity main = tenthLockChange();
        // Only an https viewer is installed. With checkActivities on, starting an intent that
        // nothing resolves throws, so the market link has no target and the web page is opened
        // instead.
        installActivity(new ComponentName("com.example.browser", "com.example.browser.Browser"), Intent.ACTION_VIEW, "https");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View dialog = ratingDialog(main.getSupportFragmentManager()).requireView();
        tapStar(dialog.findViewById(R.id.ratingBarView), 5);
        dialog.findViewById(R.id.btnOk).performClick();

        // This intent is read from the application's shadow, not from the activity's.
        assertEquals("https://play.google.com/store/apps/details?id=pro.applock", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void submitWithoutStarsKeepsTheDialogAndCancelStoresNoRating() {
        MainActivity main = tenthLockChange();
        View dialog = ratingDialog(main.getSupportFragmentManager()).requireView();
        RatingView stars = dialog.findViewById(R.id.ratingBarView);
        long now = SystemClock.uptimeMillis(); // a touch released past the bar's left edge
        // The touch starts inside the bar at x = 5 and is released a full width to the left of it,
        // which leaves 0 stars.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, -stars.getWidth(), 5, 0));
        assertEquals(0, stars.getRating());
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(main.getString(R.string.text_empty_rating), ShadowToast.getTextOfLatestToast());
        // Getting back the -1 default means no rating value was written at all.
        assertEquals(-1, AppPrefs.Companion.getApplicationRating(-1));
        // After the empty-rating toast, the dialog is still attached.
        assertTrue(ratingDialog(main.getSupportFragmentManager()).isAdded());

        dialog.findViewById(R.id.btnCancel).performClick();
        await(() -> ratingDialog(main.getSupportFragmentManager()) == null);
        // After Cancel, 0 comes back instead of the -1 default, so a 0 was written.
        assertEquals(0, AppPrefs.Companion.getApplicationRating(-1));
    }

    @Test
    public void tenthUnlockShowsTheRatingOverlayWhereFewerStarsTakeAComment() {
        // Nine increments make the unlock below the tenth.
        for (int i = 0; i < 9; i++) {
            AppPrefs.Companion.incrementUnlockNumber();
        }
        // open starts the lock screen through the application; that started intent is then used to
        // build the activity.
        LockNewActivity.Companion.open(RuntimeEnvironment.getApplication(), "com.example.maps", "Maps", LockType.PASSWORD.getCode(), "1234");
        LockNewActivity lock = Robolectric.buildActivity(LockNewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) lock.findViewById(R.id.password_input_id)).setText("1234");
        lock.findViewById(R.id.password_button_id).performClick();

        // Half a second of idling lets posted work run and start services.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent show = null;
        // Drains the whole started-service queue and keeps the last intent with the overlay
        // action; show stays null if none arrives.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            show = "ACTION_SHOW_RATE_APP_DIALOG".equals(i.getAction()) ? i : show;
        }
        // Flags 0 and start id 1, as for a first start.
        OverlayViewService service = Robolectric.buildService(OverlayViewService.class, show).create().startCommand(0, 1).get();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The window added last is taken to be the rating overlay.
        View overlay = windows.get(windows.size() - 1);

        tapStar(overlay.findViewById(R.id.ratingBarView), 3);
        // Three stars reveal the review field, which the five-star path does not need.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.reviewLayout).getVisibility());
        ((EditText) overlay.findViewById(R.id.reviewInput)).setText("Too many steps");
        overlay.findViewById(R.id.btnOk).performClick();

        assertEquals(3, AppPrefs.Companion.getApplicationRating(0));
        // The toast uses a custom view, so its text is read from the toastMessage child.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_success_rating),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage)).getText().toString());
        // No store page is opened, unlike the five-star path.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
