/*
 * Each test stores a password key, denies the notification, usage access and overlay grants and
 * battery exemption, and opens MainActivity past the password. A click on the lock switch must
 * then show a PermissionDialog for each missing permission in turn. The tests press OK or Cancel,
 * stand in for the system settings screens by changing the shadow state and returning
 * RESULT_CANCELED, and check what is started next. shownDialog, startedMainActivity and the
 * service queues read Robolectric's records of started and stopped components, and those reads
 * consume the records. protectionTurnsOn finishes a fully granted chain.
 */
package app.lock.section;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.attributes.ResourceIds;
import app.dialogs.PermissionDialog;
import app.permission.PermissionRequester;
import app.permission.PermissionType;
import code.data.LockType;
import code.jobs.services.LockAppUsageStatsService;
import code.jobs.services.SettingPermissionsServiceNew;
import code.ui.main.MainActivity;
import testing.AppTest;

/** The lock switch asks for each missing permission in turn, then runs the lock service; off stops it. */
public class ProtectionSwitchTest extends AppTest {

    /**
     * The application's shadow records every activity and service it starts or stops, which the
     * helpers read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by protectionTurnsOn, and destroyed after the test so that a foreground lock
     * service does not outlive it.
     */
    private ServiceController<LockAppUsageStatsService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The list with its switch, a password key stored; notifications, overlay, battery and usage access not granted. */
    private MainActivity readyWithPermissionsMissing() throws Exception {
        // The Settings intent filter installed here lets the battery exemption request resolve to
        // an activity.
        storeKey(LockType.PASSWORD, "1234");
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // the device's battery optimisation screen
        installActivity(new ComponentName("com.android.settings", "com.android.settings.Battery"),
                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, "package");
        MainActivity main = startPastPassword("1234");
        // Drains every start-for-result queued so far, so later reads see only what the switch
        // chain starts.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the splash screen's start of MainActivity
        }
        return main;
    }

    /**
     * Idling the main looper first commits pending fragment transactions. A dialog still in the
     * list while it is being removed is skipped, and null means that no dialog is showing.
     */
    private static PermissionDialog shownDialog(MainActivity main) {
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PermissionDialog && fragment.isAdded() && !fragment.isRemoving()) {
                return (PermissionDialog) fragment;
            }
        }
        return null;
    }

    /**
     * Takes started activities off the queue until it finds MainActivity; any other activities
     * before it are discarded, and null is returned once the queue is empty.
     */
    private Intent startedMainActivity() {
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** All granted: the lock service is started, and Android lists it as running from then on; the switch shows it. */
    private void protectionTurnsOn(MainActivity main, SwitchCompat lock) {
        // The next started service must be the lock service, so any earlier started services must
        // already have been taken off the queue.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LockAppUsageStatsService.class.getName(), start.getComponent().getClassName());
        // Once the ActivityManager shadow lists the service as running, the resume that follows
        // reads the screen's state with the service already running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = start.getComponent();
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        mainController.resume();
        assertNull(shownDialog(main));
        // The real service is built from the same start intent and run once with flags 0 and start
        // id 1; it must post a foreground notification.
        service = Robolectric.buildService(LockAppUsageStatsService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        await(lock::isChecked);
    }

    /** OK on the overlay dialog opens Android's overlay screen, and a service starts waiting for the grant. */
    private Intent[] overlayScreenAndWait(MainActivity main) {
        // Expects the overlay dialog to be current. The activity is paused and stopped as if the
        // user had left for the settings screen, and the returned pair is that screen's intent and
        // the waiting service's start intent.
        PermissionDialog dialog = shownDialog(main);
        assertEquals(PermissionType.OVERLAY, dialog.getPermission().getType());
        dialog.requireDialog().findViewById(ResourceIds.buttonOk).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        mainController.pause().stop();
        return new Intent[]{settings, shadowOf(app).getNextStartedService()};
    }

    @Test
    public void aWaitThatEndsWithoutTheOverlayIsHandledOnceAndTheSwitchCanStartTheChainAgain() throws Exception {
        // Notifications, usage access and battery exemption are granted next, which leaves the
        // overlay as the only missing permission, so the first dialog is for the overlay.
        MainActivity main = readyWithPermissionsMissing();
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        SwitchCompat lock = main.findViewById(ResourceIds.switchLockStatus);
        lock.performClick();
        Intent[] screenAndWait = overlayScreenAndWait(main);

        // back at once without granting: the toast and the overlay dialog again
        mainController.start();
        // The settings screens give no result, so RESULT_CANCELED is what the activity receives,
        // whether or not the permission was granted.
        shadowOf(main).receiveResult(screenAndWait[0], Activity.RESULT_CANCELED, null);
        mainController.resume();
        assertEquals(PermissionType.OVERLAY, shownDialog(main).getPermission().getType());
        // the wait ends (stopped here, as its timeout ends it) and posts its failed result to the showing screen
        int toasts = ShadowToast.shownToastCount();
        PermissionRequester.Companion.stopService();
        // The waiting service is run with the overlay still denied. Its failure must show exactly
        // one more toast and leave the main looper idle, so the same failure is not reported
        // twice.
        Robolectric.buildService(SettingPermissionsServiceNew.class, screenAndWait[1]).create().startCommand(0, 1);
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(shadowOf(getMainLooper()).isIdle());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // Cancels every dialog still showing until none is left, after which the switch must be
        // off again.
        for (PermissionDialog dialog; (dialog = shownDialog(main)) != null; ) {
            dialog.requireDialog().findViewById(ResourceIds.buttonCancel).performClick();
        }
        await(() -> !lock.isChecked());
        // A second round of the chain: this time the overlay is granted before the waiting service
        // runs, so the service brings MainActivity back and the chain completes.
        lock.performClick();
        screenAndWait = overlayScreenAndWait(main);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(SettingPermissionsServiceNew.class, screenAndWait[1]).create().startCommand(0, 1);
        await(() -> startedMainActivity() != null);
        mainController.start();
        shadowOf(main).receiveResult(screenAndWait[0], Activity.RESULT_CANCELED, null);
        protectionTurnsOn(main, lock);
    }

    @Test
    public void switchOnAsksEachMissingPermissionInTurnThenRunsTheServiceAndOffStopsIt() throws Exception {
        MainActivity main = readyWithPermissionsMissing();
        SwitchCompat lock = main.findViewById(ResourceIds.switchLockStatus);
        lock.performClick();

        // The two arrays run in step: a null screen means a runtime permission request rather than
        // a settings screen. For example, i = 0 is POST_NOTIFICATIONS with no screen, and i = 1 is
        // OVERLAY with the overlay settings screen.
        PermissionType[] asked = {PermissionType.POST_NOTIFICATIONS, PermissionType.OVERLAY, PermissionType.BATTERY,
                PermissionType.STATISTICS};
        String[] screens = {null, Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Settings.ACTION_USAGE_ACCESS_SETTINGS};
        for (int i = 0; i < asked.length; i++) {
            PermissionDialog dialog = shownDialog(main);
            assertEquals(asked[i], dialog.getPermission().getType());
            dialog.requireDialog().findViewById(ResourceIds.buttonOk).performClick();
            shadowOf(getMainLooper()).idle();
            // For the notification permission, the grant is made by enabling notifications and
            // calling onRequestPermissionsResult directly. No screen was left, so there is no
            // pause, stop or result step.
            if (screens[i] == null) {
                ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
                assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
                shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
                main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[]{PackageManager.PERMISSION_GRANTED});
                continue;
            }
            ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(screens[i], settings.intent.getAction());
            mainController.pause().stop();
            if (asked[i] == PermissionType.OVERLAY) {
                // the overlay screen gives no result: a service waits for the grant, then brings the app back
                Intent wait = shadowOf(app).getNextStartedService();
                assertEquals(SettingPermissionsServiceNew.class.getName(), wait.getComponent().getClassName());
                ShadowSettings.setCanDrawOverlays(true);
                Robolectric.buildService(SettingPermissionsServiceNew.class, wait).create().startCommand(0, 1);
                Intent[] back = new Intent[1];
                await(() -> (back[0] = startedMainActivity()) != null);
                // MainActivity is brought back with EXTRA_BACK_FROM_PERMISSION set to true.
                assertTrue(back[0].getBooleanExtra("EXTRA_BACK_FROM_PERMISSION", false));
            } else if (asked[i] == PermissionType.BATTERY) {
                shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
            } else {
                shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            }
            // The result arrives between start and resume, as it does on a device. The last step,
            // STATISTICS at i = 3, skips resume, because protectionTurnsOn resumes only after the
            // service is listed as running.
            mainController.start();
            shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            if (i < asked.length - 1) {
                mainController.resume();
            }
        }

        protectionTurnsOn(main, lock);

        // A second click must stop the lock service: the next stopped service recorded is that
        // service.
        lock.performClick();
        assertEquals(LockAppUsageStatsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** A Xiaomi phone without the MIUI permission editors: the app's details screen stands in for them. */
    @Test
    public void onAMiuiPhoneWithoutItsPermissionEditorsTheAppDetailsScreenOpens() throws Exception {
        // The manufacturer is set before the activity starts, so every check the app makes
        // afterwards sees it.
        ShadowBuild.setManufacturer("Xiaomi");
        MainActivity main = readyWithPermissionsMissing();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(10021, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_IGNORED); // MIUI's start from the background
        SwitchCompat lock = main.findViewById(ResourceIds.switchLockStatus);
        lock.performClick();

        // This permission is asked first, ahead of the notification, overlay, battery and usage
        // grants that are also missing.
        assertEquals(PermissionType.START_ACTIVITY_FROM_BACKGROUND, shownDialog(main).getPermission().getType());
        shownDialog(main).requireDialog().findViewById(ResourceIds.buttonOk).performClick();
        shadowOf(getMainLooper()).idle();
        // The app details settings screen is what opens for it.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void deniedPermissionStopsTheChainAndTheServiceDoesNotStart() throws Exception {
        // Cancel on the first dialog must end the chain: no further dialog, no runtime permission
        // request, no lock service among all the services started, and the switch back off.
        MainActivity main = readyWithPermissionsMissing();
        SwitchCompat lock = main.findViewById(ResourceIds.switchLockStatus);
        lock.performClick();
        shownDialog(main).requireDialog().findViewById(ResourceIds.buttonCancel).performClick();

        assertNull(shownDialog(main));
        assertNull(shadowOf(main).getLastRequestedPermission());
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            assertNotEquals(LockAppUsageStatsService.class.getName(), started.getComponent().getClassName());
        }
        await(() -> !lock.isChecked());
    }
}
