/*
 * Robolectric tests send package broadcasts for shadow-installed packages and watch three things:
 * the after-install notification in the NotificationManager shadow, OnInstallAppNotificationWorker
 * runs in WorkManager by tag, and the apps table read through the repository. The notification
 * appears only once a key is stored, the action count is above zero and its switch is on. Tapping
 * it leads to MainActivity, whose search field holds the new app's label after unlocking. The
 * scanner adds every installed app, gives first-scan rows a date of 1, gives later rows a larger
 * date and drops removed packages.
 */
package code.jobs.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import androidx.appcompat.widget.SearchView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.attributes.ResourceIds;
import app.notifications.AppNotifications;
import app.prefs.AppPrefs;
import code.data.LockType;
import code.data.database.app.AppDB;
import code.jobs.services.workers.OnInstallAppNotificationWorker;
import code.ui.main.MainActivity;
import pro.applock.R;
import testing.AppTest;

/** PACKAGE_ADDED to the running app -> after-install notification; the scanner keeps the apps table in step. */
public class NewAppInstalledTest extends AppTest {

    static final int AFTER_INSTALL_ID = AppNotifications.NotificationType.AFTER_INSTALL_APP.getId();

    /** The system's broadcast for a new package. */
    static void broadcastAdded(String pkg) {
        // The package name travels as a package: URI in the intent data, in the same form the
        // system uses.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    static Notification afterInstallNotification() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getNotification(AFTER_INSTALL_ID);
    }

    static List<AppDB> appsTable() {
        // Runs the repository read on a common-pool thread, off the main thread, and blocks until
        // it returns.
        return CompletableFuture.supplyAsync(() -> component().appRepositoryProvider.get().getAll()).join();
    }

    /** The app's work under this tag. */
    static List<WorkInfo> work(String workTag) {
        try {
            // get blocks on the future; any failure, including interruption, becomes a test
            // failure.
            return WorkManager.getInstance(app()).getWorkInfosByTag(workTag).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static List<String> packages(List<AppDB> apps) {
        return apps.stream().map(AppDB::getPackageName).collect(Collectors.toList());
    }

    @Test
    public void newAppIsOfferedForLockingAndTheTapOpensMainScreenWithIt() {
        storeKey(LockType.PASSWORD, "1234");
        // One counted action raises the count above zero; without it nothing is posted, as the
        // test with no lock shows.
        AppPrefs.Companion.incrementTrueActionCount();
        installApp("com.example.game", "Space Game");
        broadcastAdded("com.example.game");
        await(() -> afterInstallNotification() != null);

        // Inflates the RemoteViews into a throwaway parent so their real views can be read and
        // clicked.
        View shown = afterInstallNotification().contentView.apply(app(), new FrameLayout(app()));
        String text = ((TextView) shown.findViewById(R.id.textView)).getText().toString();
        assertTrue(text, text.contains("Space Game"));

        shown.findViewById(R.id.root).performClick();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        while (!MainActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(app()).getNextStartedActivity(); // the stack TaskStackBuilder starts beneath it
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        View screen = shownFragment(main).requireView();
        // The unlock view must be visible before the password can be entered.
        await(() -> screen.findViewById(ResourceIds.unlockView).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.password_input_id)).setText("1234");
        screen.findViewById(R.id.password_button_id).performClick();
        SearchView search = main.findViewById(R.id.searchView);
        // After unlocking, the search query is the new app's label.
        await(() -> "Space Game".contentEquals(search.getQuery()));
    }

    @Test
    public void nothingIsPostedWhileItsSwitchInTheNotificationSettingsIsOff() {
        storeKey(LockType.PASSWORD, "1234");
        AppPrefs.Companion.incrementTrueActionCount();
        AppPrefs.setShowRemoveApkAfterInstallNotification(false); // what the switch stores (LockAppSettingsTest)
        installApp("com.example.game", "Space Game");
        String tag = OnInstallAppNotificationWorker.Companion.getTag();
        broadcastAdded("com.example.game");
        // Waiting until the work has finished means the worker has already run, so the null check
        // cannot pass too early.
        await(() -> work(tag).stream().anyMatch(w -> w.getState().isFinished()));
        assertNull(afterInstallNotification());
        // The badge also stays at 0.
        assertEquals(0, AppPrefs.getBadgeCount());
    }

    @Test
    public void nothingIsPostedBeforeTheUserHasLockedAnApp() {
        installApp("com.example.game", "Space Game");
        String tag = OnInstallAppNotificationWorker.Companion.getTag();
        broadcastAdded("com.example.game");
        // With no key stored and an action count of 0, the worker finishes without posting.
        await(() -> work(tag).stream().anyMatch(w -> w.getState().isFinished()));
        assertNull(afterInstallNotification());
    }

    @Test
    public void scannerAddsNewAppsAndDropsRemovedOnes() {
        installApp("com.example.game", "Space Game");
        installApp("com.example.chat", "Chat");
        broadcastAdded("com.example.game");
        // A broadcast for one package scans every installed app, so the chat app is added too.
        await(() -> packages(appsTable()).contains("com.example.chat"));
        AppDB firstScan = appsTable().stream().filter(a -> a.getPackageName().equals("com.example.chat")).findFirst().get();
        // Apps found in the first scan are dated 1.
        assertEquals(1L, firstScan.getDateAdded());

        // The package is removed from the shadow package manager before the broadcast, so the
        // rescan no longer finds it.
        shadowOf(app().getPackageManager()).deletePackage("com.example.chat");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chat")));
        await(() -> !packages(appsTable()).contains("com.example.chat"));
        installApp("com.example.maps", "Maps");
        broadcastAdded("com.example.maps");
        await(() -> packages(appsTable()).contains("com.example.maps"));

        List<AppDB> table = appsTable();
        assertFalse(packages(table).contains("com.example.chat"));
        AppDB maps = table.stream().filter(a -> a.getPackageName().equals("com.example.maps")).findFirst().get();
        // An app added after the first scan gets a date above 1 and is not marked deleted.
        assertTrue(maps.getDateAdded() > 1L);
        assertFalse(maps.isDeleted());
    }
}
