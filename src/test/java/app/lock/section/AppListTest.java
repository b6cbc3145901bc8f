/*
 * Each test starts with three fake apps installed and a password key stored, enters the password
 * and takes the app RecyclerView from the fragment shown. names and row read only the row views
 * attached to the list, and lockedPackages reads the lock repository by blocking on its first
 * emission. Every check waits through AppTest.await rather than asserting at once, since loading,
 * locking and refreshing finish asynchronously.
 */
package app.lock.section;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.attributes.ResourceIds;
import code.data.LockType;
import code.ui.main.MainActivity;
import io.reactivex.schedulers.Schedulers;
import pro.applock.R;
import testing.AppTest;

/** With a key stored, the app list shows the installed apps; a tap locks or unlocks one; search filters; pull to refresh reloads. */
public class AppListTest extends AppTest {

    MainActivity main;
    RecyclerView list;

    @Before
    public void startWithThreeApps() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.maps", "Maps");
        installApp("com.example.notes", "Notes");
        storeKey(LockType.PASSWORD, "12345");
        main = startPastPassword("12345");
        // The list is looked up in the shown fragment's view, so it is the list of the screen
        // reached after the password.
        list = shownFragment(main).requireView().findViewById(ResourceIds.recyclerViewApps);
    }

    /** The names of the rows shown, in order. */
    List<String> names() {
        // Only row views currently attached to the RecyclerView are read, not every adapter item,
        // so a longer list than fits on screen gives a partial result.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(ResourceIds.nameOfLockApp)).getText().toString());
        }
        return names;
    }

    /**
     * The AssertionError lists the names that were shown, so a failed lookup explains itself.
     */
    View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(ResourceIds.nameOfLockApp)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(name + " not in " + names());
    }

    /**
     * The repository's observable is subscribed on the io scheduler and blocked on for its first
     * value, so the lock table is not read on the test thread.
     */
    static List<String> lockedPackages() {
        return component().lockRepositoryProvider.get()
                .getAllPackageNamesAsync().subscribeOn(Schedulers.io()).blockingFirst();
    }

    @Test
    public void listsTheAppsAndATapLocksThenUnlocksOne() {
        await(() -> names().containsAll(Arrays.asList("Mail", "Maps", "Notes")));
        for (String name : Arrays.asList("Mail", "Maps", "Notes")) {
            assertNotNull(name, ((ImageView) row(name).findViewById(ResourceIds.iconOfLockApp)).getDrawable());
        }

        // A tap on Maps must leave exactly one locked package, com.example.maps, mark the row's
        // check view as selected, and send the ACTION_NEED_UPDATE_LIST_APPS_M broadcast.
        row("Maps").performClick();
        await(() -> lockedPackages().equals(Arrays.asList("com.example.maps")));
        await(() -> row("Maps").findViewById(ResourceIds.checkOfLockApp).isSelected());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "ACTION_NEED_UPDATE_LIST_APPS_M".equals(i.getAction())));

        // After a reload, the locked Maps is expected at index 0, ahead of Mail, which comes
        // before it by name; the locked app is therefore sorted first.
        pullDown(shownFragment(main).requireView().findViewById(ResourceIds.swipeRefreshLayout));
        await(() -> names().indexOf("Maps") == 0 && row("Maps").findViewById(ResourceIds.checkOfLockApp).isSelected());

        // A second tap on the same row unlocks it, which empties the lock table and clears the
        // selected state.
        row("Maps").performClick();
        await(() -> lockedPackages().isEmpty());
        await(() -> !row("Maps").findViewById(ResourceIds.checkOfLockApp).isSelected());
    }

    @Test
    public void searchFiltersTheListAndPullToRefreshReloadsIt() {
        await(() -> names().contains("Notes"));
        // The count is taken before filtering and may include apps besides the three installed
        // here, so later checks compare with it rather than with 3.
        int all = list.getAdapter().getItemCount();
        SearchView search = main.findViewById(R.id.searchView);

        // The query "MA" is expected to keep Mail and Maps and drop Notes, so matching ignores
        // case.
        search.setQuery("MA", false);
        await(() -> names().equals(Arrays.asList("Mail", "Maps")));
        search.setQuery("zzz", false);
        await(() -> list.getAdapter().getItemCount() == 0);
        // An empty query brings back every item counted before filtering.
        search.setQuery("", false);
        await(() -> list.getAdapter().getItemCount() == all);

        // An app installed after loading appears only once the pull-to-refresh reloads the list:
        // exactly one more item than before.
        installApp("com.example.zoo", "Zoo");
        pullDown(shownFragment(main).requireView().findViewById(ResourceIds.swipeRefreshLayout));
        await(() -> list.getAdapter().getItemCount() == all + 1);
    }

    /** What a pull on the list does: the layout calls the refresh listener set on it (its spinner animation does not run here). */
    static void pullDown(SwipeRefreshLayout layout) {
        // Reflection on the private mListener field throws AssertionError if the field is missing;
        // a layout with no listener set gives null and so a NullPointerException.
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
