/*
 * Tests the lock settings screen, opened from the main list's menu behind the password "12345".
 * The scroll view with the settings shows only while unlocked. openSettings must run first,
 * because it keeps the controller that the other helpers use. leaveAndReturn drives the lifecycle
 * so the screen locks again. returnFrom delivers a result between restart and resume, in the order
 * Android uses. Tests cover changing and restoring the key and an untitled screen. Other tests
 * cover a locked notification container, the secret answer, fingerprint, device admin, the Google
 * account, and rows that open further screens.
 */
package code.ui.main_section_applock.app_lock_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.attributes.ResourceIds;
import app.notifications.AppNotifications;
import app.prefs.AppPrefs;
import code.data.ActionKeyType;
import code.data.LockType;
import code.jobs.receivers.ProtectDeviceAdminReceiver;
import code.ui.container_activity.ContainerActivity;
import code.ui.main.MainActivity;
import code.ui.main_section_applock.create_or_change.CreateOrChangePasswordActivity;
import code.ui.main_section_applock.restore_password.RestorePasswordActivity;
import notification.NotificationFragment;
import pro.applock.R;
import testing.AppTest;

/** The lock settings screen, opened from the list's menu with the password key "12345". */
public class LockAppSettingsTest extends AppTest {

    /**
     * Set by openSettings; the lifecycle helpers below use it.
     */
    ActivityController<LockAppSettingsActivity> settings;

    LockAppSettingsActivity openSettings() {
        storeKey(LockType.PASSWORD, "12345");
        MainActivity main = startPastPassword("12345");
        shadowOf(main).clickMenuItem(R.id.action_lock_menu_settings);
        // The settings screen is built from the intent MainActivity started for a result, as
        // Android would open it.
        settings = Robolectric.buildActivity(LockAppSettingsActivity.class, startedForResult(main, LockAppSettingsActivity.class)).setup();
        LockAppSettingsActivity screen = settings.get();
        // The settings load after setup; a checked password button shows the stored key type is
        // in.
        await(() -> ((android.widget.RadioButton) screen.findViewById(R.id.rbLockPassword)).isChecked());
        // Just after the key was entered on the main screen, the settings are shown without asking
        // again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollView).getVisibility());
        return screen;
    }

    /** Leaves the screen and comes back (home and back again): the settings are behind the key again. */
    void leaveAndReturn() {
        // Going through stop and restart is what makes the screen ask for the key again.
        settings.pause().stop().restart().resume();
    }

    /** Comes back from the screen it started with this result, as Android delivers it. */
    void returnFrom(Intent request, Intent data) {
        // Android delivers a result after restart and before resume; keeping that order here lets
        // the screen see the result as it comes back.
        settings.pause().stop().restart();
        shadowOf(settings.get()).receiveResult(request, Activity.RESULT_OK, data);
        settings.resume();
    }

    /** The last activity started for a result. */
    Intent lastStarted() {
        ShadowActivity.IntentForResult next, last = null;
        // Drains the queue and keeps the last intent, so at least one activity must have been
        // started for a result.
        while ((next = shadowOf(settings.get()).getNextStartedActivityForResult()) != null) {
            last = next;
        }
        return last.intent;
    }

    @Test
    public void changesTheKey_theNewKeyIsStoredAndUnlocksTheScreen() {
        LockAppSettingsActivity screen = openSettings();
        screen.findViewById(R.id.ivChangePassword).performClick();
        Intent editor = startedForResult(screen, CreateOrChangePasswordActivity.class);
        // The editor is opened to edit the existing key.
        assertEquals(ActionKeyType.EDIT_KEY, editor.getSerializableExtra("ACTION_TYPE"));
        returnFrom(editor, new Intent().putExtra("LOCK_TYPE", LockType.PASSWORD).putExtra("PasswordDataKey", "67890"));
        // The key is stored asynchronously, so the test waits for the new value.
        await(() -> "67890".equals(storedKey().getSecond()));
        // Coming back from its own editor does not lock the screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollView).getVisibility());

        leaveAndReturn();
        assertEquals(View.GONE, screen.findViewById(R.id.scrollView).getVisibility());
        ((EditText) screen.findViewById(R.id.unlockView).findViewById(R.id.password_input_id)).setText("67890");
        // Typing the new key is enough to unlock; no button press is needed.
        await(() -> screen.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.unlockView).getVisibility());
        assertNotLogged("67890");
    }

    @Test
    public void aKeyRestoredFromTheLockedScreenOpensItAndTheOldOneNoLonger() {
        LockAppSettingsActivity screen = openSettings();
        // The screen is locked before the key is restored.
        leaveAndReturn();
        shadowOf(screen).clickMenuItem(R.id.action_lock_menu_forgot);
        Intent restore = startedForResult(screen, RestorePasswordActivity.class);
        // what RestorePasswordActivity does after the right answer and the new key (RestorePasswordTest)
        storeKey(LockType.PASSWORD, "50505");
        // The result carries the restored type and key that were just stored.
        returnFrom(restore, new Intent().putExtra("LOCK_TYPE", LockType.PASSWORD).putExtra("LOCK_KEY", "50505"));

        EditText key = screen.findViewById(R.id.unlockView).findViewById(R.id.password_input_id);
        key.setText("12345");
        // With the old key and a button press, the screen stays locked.
        screen.findViewById(R.id.unlockView).findViewById(R.id.password_button_id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.scrollView).getVisibility());
        key.setText("50505");
        // The restored key unlocks it.
        await(() -> screen.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void opensWithoutATitle() {
        storeKey(LockType.PASSWORD, "12345");
        // A TITLE extra that is explicitly null must leave the title empty.
        Intent untitled = new Intent(app(), LockAppSettingsActivity.class).putExtra("TITLE", (String) null);
        LockAppSettingsActivity screen = Robolectric.buildActivity(LockAppSettingsActivity.class, untitled).setup().get();
        assertEquals("", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aProtectedContainerAsksForAPasswordKeyThenShowsTheNotificationSettings() throws Exception {
        storeKey(LockType.PASSWORD, "12345");
        // the settings action of an update notification
        PendingIntent action = AppNotifications.NotificationSender.getContainerPendingIntent(app(), AppNotifications.NotificationType.UPDATE);
        // The pending intent holds an activity stack; its last intent is the container on top.
        Intent[] stack = shadowOf(action).getSavedIntents();
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, stack[stack.length - 1]).setup().get();
        await(() -> container.findViewById(R.id.unlockView).isShown());
        // Until the key is entered, the unlock view shows and the content frame stays hidden.
        assertEquals(View.GONE, container.findViewById(R.id.contentFrame).getVisibility());

        ((EditText) container.findViewById(R.id.unlockView).findViewById(R.id.password_input_id)).setText("12345");
        await(() -> container.findViewById(R.id.contentFrame).isShown());
        // Once unlocked, the container shows the notification settings fragment.
        assertTrue(container.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotificationFragment);
    }

    @Test
    public void changesTheSecretAnswerAndTheFingerprintSwitch() {
        LockAppSettingsActivity screen = openSettings();
        ((EditText) screen.findViewById(R.id.inputSecretKey)).setText("Rex");
        // Saving stores the answer in prefs at once.
        screen.findViewById(R.id.btnSaveSecretKey).performClick();
        assertEquals("Rex", AppPrefs.Companion.getSecretKey());

        SwitchCompat fingerprint = screen.findViewById(R.id.sbFingerprintActive);
        assertEquals(View.VISIBLE, fingerprint.getVisibility());
        // Each click flips the fingerprint pref: on, then off.
        fingerprint.performClick();
        assertTrue(AppPrefs.isFingerprintActive());
        fingerprint.performClick();
        assertFalse(AppPrefs.isFingerprintActive());
    }

    @Test
    public void asksForDeviceAdminAndTurnsItOff() {
        LockAppSettingsActivity screen = openSettings();
        SwitchCompat admin = screen.findViewById(R.id.swAdminActive);
        admin.performClick();
        Fragment[] dialog = new Fragment[1];
        // The confirm dialog appears asynchronously; the array lets the lambda hand out the
        // fragment it found.
        await(() -> (dialog[0] = screen.getSupportFragmentManager().getFragments().stream()
                .filter(shown -> shown instanceof DialogFragment).findFirst().orElse(null)) != null);
        dialog[0].requireView().findViewById(ResourceIds.buttonOk).performClick();
        // Confirming the dialog starts the system's request to add a device admin for this app's
        // receiver.
        Intent request = lastStarted();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName receiver = new ComponentName(screen, ProtectDeviceAdminReceiver.class);
        assertEquals(receiver, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        DevicePolicyManager policy = (DevicePolicyManager) screen.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Marks the admin active, as if the user had accepted the system request.
        shadowOf(policy).setActiveAdmin(receiver);
        returnFrom(request, null);
        // Back from its own request, the switch shows admin on and the settings stay unlocked.
        assertTrue(admin.isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollView).getVisibility());
        admin.performClick();
        // A second click removes the admin again.
        assertFalse(policy.isAdminActive(receiver));
    }

    @Test
    public void storesAndShowsAPickedGoogleAccount() {
        LockAppSettingsActivity screen = openSettings();
        screen.findViewById(R.id.tvGoogleAccount).performClick();
        // The account picker's result goes straight to the screen, which stores the name and shows
        // it.
        shadowOf(screen).receiveResult(lastStarted(), Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@example.com"));
        assertEquals("owner@example.com", AppPrefs.getGmail());
        assertEquals("owner@example.com", ((TextView) screen.findViewById(R.id.tvGoogleAccount)).getText().toString());
    }

    @Test
    public void rowsOpenTheNotificationSettingsAndTheForgotKeyScreen() {
        LockAppSettingsActivity screen = openSettings();
        screen.findViewById(R.id.layoutStopImageType).performClick();
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, startedForResult(screen, ContainerActivity.class)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The row opens a container showing the notification settings fragment.
        assertTrue(container.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotificationFragment);
        boolean reminders = AppPrefs.isShowRetention();
        container.findViewById(R.id.switchReminderNotification).performClick();
        // The reminder switch flips whatever value the pref held before.
        assertEquals(!reminders, AppPrefs.isShowRetention());

        screen.findViewById(R.id.layoutForgotLockKey).performClick();
        // The forgot-key row opens the restore screen for a result.
        assertNotNull(startedForResult(screen, RestorePasswordActivity.class));
    }
}
