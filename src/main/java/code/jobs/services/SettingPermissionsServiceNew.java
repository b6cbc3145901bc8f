/*
 * Waits for the user to grant one of three permissions in system settings and reports the outcome.
 * startPermissionService sets serviceRunning, packs the type, requester code, logic code and
 * extras into startIntent, and starts the service; on API 26+ it is started as a foreground
 * service, and onCreate calls startForeground. onHandleIntent decodes those extras, runs the
 * matching polling wait, posts a PermissionResult to resultEvents, and sends the app back only if
 * serviceRunning is still true. Each wait checks serviceRunning every 100 ms, so clearing that
 * static flag elsewhere both cuts the wait short and suppresses the return to the app.
 */
package code.jobs.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import app.analytics.RequestCode;
import app.lockscreen.di.AppInjector;
import app.notifications.AppNotifications;
import app.permission.PermissionRequestCode;
import app.permission.PermissionSettings;
import app.permission.PermissionType;
import app.prefs.AppPrefs;
import app.service.BaseIntentService;
import app.utils.constants.TrackerAction;
import app.utils.constants.TrackerCategory;
import app.utils.constants.TrackerEvent;

import code.jobs.receivers.BackToAppBroadcastReceiver;
import code.utils.tools.LockAppsTools;
import code.utils.tools.Tools;

/**
 * Runs one permission wait per intent and publishes the outcome to resultEvents, then sends the app
 * back through BackToAppBroadcastReceiver while serviceRunning is still set. PermissionRequester
 * starts it for the types whose settings screen gives no result, and observes resultEvents.
 */
public final class SettingPermissionsServiceNew extends BaseIntentService {
    public static final String TAG = SettingPermissionsServiceNew.class.getSimpleName();
    /**
     * Holds the intent from the latest startPermissionService call; each call overwrites it.
     */
    public static Intent startIntent;
    /**
     * Set true before each start. Nothing in this class clears it: it is only read, by every poll
     * loop and by the back-to-app check at the end of onHandleIntent.
     */
    public static boolean serviceRunning;
    /**
     * Written with postValue, so it can be set from the handler. Like any LiveData it keeps only
     * the latest value, so an observer that is not active sees only the last result.
     */
    public static final MutableLiveData<PermissionResult> resultEvents = new MutableLiveData<>();
    public static final SettingPermissionsServiceNew INSTANCE = null;

    /**
     * The outcome of one wait: whether the permission was granted, its type, and the walk it
     * belongs to.
     */
    public static final class PermissionResult {
        public final boolean success;
        public final PermissionType type;
        public final PermissionRequestCode logicCode;

        public PermissionResult(boolean success, PermissionType type, PermissionRequestCode logicCode) {
            this.success = success;
            this.type = type;
            this.logicCode = logicCode;
        }
    }

    /**
     * Enum values travel as their names and are decoded with fromName in onHandleIntent; the
     * requester code travels as its int. The flag is set before the start, so a wait that begins
     * at once finds it true. If the start throws, the error is only logged: serviceRunning stays
     * true and no result is posted.
     */
    public static final void startPermissionService(Context ctx, PermissionType type,
                                                    RequestCode requesterCode, PermissionRequestCode logicCode,
                                                    Bundle extras) {
        Tools.Companion.logE(TAG, "start()");
        serviceRunning = true;
        startIntent = new Intent(ctx, SettingPermissionsServiceNew.class)
                .putExtra("KEY_REQUEST_TYPE", type.name())
                .putExtra("KEY_REQUESTER_CODE", requesterCode.getCode())
                .putExtra("KEY_LOGIC_CODE", logicCode.name())
                .putExtra("KEY_EXTRAS", extras);

        Tools.Companion.log(TAG, "tryStartForegroundService()");
        try {
            if (Tools.Companion.isApi26AndMore()) {
                ctx.startForegroundService(startIntent);
            } else {
                ctx.startService(startIntent);
            }
        } catch (Throwable throwable) {
            Tools.Companion.logCrash(TAG, "ERROR!!! tryStartForegroundService()", throwable);
        }
    }

    /**
     * Keeps EMPTY's code until onHandleIntent reads the extra, and is then handed on to
     * sendBackToApp.
     */
    public int requesterCode = RequestCode.EMPTY.getCode();

    public SettingPermissionsServiceNew() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Tools.Companion.isApi26AndMore()) {
            // On API 26+ a service started with startForegroundService must call startForeground
            // promptly. This uses the same API check as startPermissionService, so the two stay in
            // step.
            startForeground(3, AppNotifications.NotificationSender.getNotificationServiceNotification(this, MissingChannelCallback.INSTANCE));
        }
    }

    @Override
    public void injectComponent(AppInjector injector) {
    }

    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // A null intent falls back to the EMPTY code and no type, which give result false.
        requesterCode = intent != null
                ? intent.getIntExtra("KEY_REQUESTER_CODE", RequestCode.EMPTY.getCode())
                : RequestCode.EMPTY.getCode();
        String requestTypeName = intent != null ? intent.getStringExtra("KEY_REQUEST_TYPE") : null;
        // The three waited-for types map to their waits. Any other value fails without waiting.
        PermissionType requestType = requestTypeName != null ? PermissionType.Companion.fromName(requestTypeName) : null;
        String logicName = intent != null ? intent.getStringExtra("KEY_LOGIC_CODE") : null;
        PermissionRequestCode logicCode = logicName != null ? PermissionRequestCode.Companion.fromName(logicName) : null;
        Bundle extras = intent != null ? intent.getBundleExtra("KEY_EXTRAS") : null;
        boolean result;
        if (requestType == PermissionType.START_ACTIVITY_FROM_BACKGROUND) {
            result = logicWorkWithStartActivityFromBackgroundPermission();
        } else if (requestType == PermissionType.OVERLAY) {
            result = logicWorkWithOverlayPermission();
        } else if (requestType == PermissionType.ACCESSIBILITY_APP_LOCK_SERVICE) {
            result = logicWorkWithLockAppAccessibilityService();
        } else {
            result = false;
        }
        Tools.Companion.logE(tag, "FINISH doWork(" + result + ")");
        // Posted for every intent, including unknown types, so requestType and logicCode may be
        // null in the result.
        resultEvents.postValue(new PermissionResult(result, requestType, logicCode));

        // False here means serviceRunning was cleared elsewhere, during or before the wait, and
        // then the app is not brought back.
        if (serviceRunning) {
            Tools.Companion.logE(tag, "backToApp()");
            BackToAppBroadcastReceiver.companion.sendBackToApp(this, requesterCode, logicCode, extras);
        }
    }

    private boolean logicWorkWithStartActivityFromBackgroundPermission() {
        Tools.Companion.log(tag, "logicWorkWithStartActivityFromBackgroundPermission()");
        trackPermissionEvent(TrackerCategory.Companion.permissionStartActivityFromBackground,
                TrackerAction.Companion.permissionRequest);

        // 300 steps of 100 ms give a wait of at most about 30 seconds.
        long timeout = 30 * 10L;
        Tools.Companion.log(tag, "startTimerPermissionBackgroundStartActivity");
        // Poll every 100 ms until the permission is granted, the service is stopped or the timeout ends
        for (long i = 1L; i <= timeout; i++) {
            Tools.Companion.sleep(100L);
            if (!serviceRunning
                    || PermissionSettings.Companion.isMiuiAppPermissionAllowed(this)
                    || i == timeout) {
                break;
            }
        }
        Tools.Companion.log(tag, "endTimerPermissionBackgroundStartActivity");

        // The grant is checked again rather than taken from the loop. A wait cut short through
        // serviceRunning still returns true if the permission was granted by then.
        if (!PermissionSettings.Companion.isMiuiAppPermissionAllowed(this)) {
            Tools.Companion.logE(tag, "notGetPermissionBackgroundStartActivity");
            return false;
        } else {
            Tools.Companion.logI(tag, "getPermissionBackgroundStartActivity");
            trackPermissionEvent(TrackerCategory.Companion.permissionStartActivityFromBackground,
                    TrackerAction.Companion.permissionGranted);
            return true;
        }
    }

    private boolean logicWorkWithOverlayPermission() {
        Tools.Companion.log(tag, "logicWorkWithOverlayPermission()");
        trackPermissionEvent(TrackerCategory.Companion.permissionOverlay, TrackerAction.Companion.permissionRequest);

        // Same 30-second limit as the background-start wait: 300 steps of 100 ms.
        long timeout = 30 * 10L;
        Tools.Companion.log(tag, "startTimerPermissionOverlayView");
        for (long i = 1L; i <= timeout; i++) {
            Tools.Companion.sleep(100L);
            if (!serviceRunning
                    || PermissionSettings.Companion.isOverlayGranted(this)
                    || i == timeout) {
                break;
            }
        }
        Tools.Companion.log(tag, "endTimerPermissionOverlayView");

        // Checked again after the loop for the same reason as in the background-start wait.
        if (!PermissionSettings.Companion.isOverlayGranted(this)) {
            Tools.Companion.logE(tag, "notGetPermissionOverlayView");
            return false;
        } else {
            Tools.Companion.logI(tag, "getPermissionOverlayView");
            trackPermissionEvent(TrackerCategory.Companion.permissionOverlay, TrackerAction.Companion.permissionGranted);
            return true;
        }
    }

    private boolean logicWorkWithLockAppAccessibilityService() {
        Tools.Companion.log(tag, "logicWorkWithLockAppAccessibilityService()");
        trackPermissionEvent(TrackerCategory.Companion.lockAppAccessibilityService,
                TrackerAction.Companion.permissionRequest);

        // The hint view is shown before the wait starts and is hidden again below, whatever the
        // outcome.
        OverlayViewService.Companion.startService(this, "ACTION_SHOW_LOCK_APP_ACCESSIBILITY_HINT_VIEW");
        // LockAppAccessibilityService reads this flag when it connects, to close the hint and
        // bring the app back.
        AppPrefs.Companion.commitBooleanPref("PREFS_NEED_CLOSE_LOCK_APP_ACCESSIBILITY_SETTINGS", true);

        // 600 steps of 100 ms give a limit of about 60 seconds, twice the other two waits.
        long timeout = 60 * 10L;
        Tools.Companion.log(tag, "startTimerStartLockAppAccessibilityService");
        for (long i = 1L; i <= timeout; i++) {
            Tools.Companion.sleep(100L);
            if (!serviceRunning
                    || LockAppsTools.Companion.isAccessibilityServiceEnabled()
                    || i == timeout) {
                break;
            }
        }
        Tools.Companion.log(tag, "endTimerStartLockAppAccessibilityService");

        // Reset on every exit from the wait, granted, timed out or stopped, so the flag stays set
        // only while this wait runs.
        AppPrefs.Companion.commitBooleanPref("PREFS_NEED_CLOSE_LOCK_APP_ACCESSIBILITY_SETTINGS", false);
        OverlayViewService.Companion.hideHintView(this);

        // As in the other waits, the final state decides the result, not how the loop ended.
        if (!LockAppsTools.Companion.isAccessibilityServiceEnabled()) {
            Tools.Companion.logE(tag, "notStartLockAppAccessibilityService");
            return false;
        } else {
            Tools.Companion.logI(tag, "StartLockAppAccessibilityService");
            trackPermissionEvent(TrackerCategory.Companion.lockAppAccessibilityService,
                    TrackerAction.Companion.permissionGranted);
            return true;
        }
    }

    /**
     * Sends every permission event under one event name. The category tells which permission it
     * is, and the label is the action, either request or granted.
     */
    public final void trackPermissionEvent(String category, String label) {
        String eventName = TrackerEvent.Companion.permission;
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("label", label);
        Tools.Companion.trackEvent(null, eventName, bundle);
    }
}
