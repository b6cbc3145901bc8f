package code.jobs.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.services.BaseIntentService;
import app.utils.AppContext;
import app.utils.Preferences;
import app.utils.constants.BroadcastAction;
import app.utils.constants.RequesterCode;
import app.utils.constants.TrackerAction;
import app.utils.constants.TrackerCategory;
import app.utils.constants.TrackerEvent;
import app.utils.managers.NotificationHelper;
import app.utils.managers.PermissionManager;

import code.jobs.receivers.AccessibilityServiceBroadcastReceiver;
import code.utils.tools.LockAppsTools;
import code.utils.tools.Tools;

import i.n.p_2;

/**
 * Runs one permission wait per intent and publishes the outcome to resultEvents, then broadcasts
 * to AccessibilityServiceBroadcastReceiver while serviceRunning is still set.
 */
public final class SettingPermissionsServiceNew extends BaseIntentService {
    public static final String TAG = SettingPermissionsServiceNew.class.getSimpleName();
    public static Intent startIntent;
    public static boolean serviceRunning;
    public static final p_2<PermissionManager.PermissionResult> resultEvents = new p_2<>();
    public static final SettingPermissionsServiceNew INSTANCE = null;

    public static final void startPermissionService(Context ctx, PermissionManager.RequestType type,
                                                    RequesterCode requesterCode, int logicCode) {
        Tools.Companion.logE(TAG, "start()");
        // Set before the service starts, so the polling loops run until the flag is cleared or
        // they time out.
        serviceRunning = true;
        startIntent = new Intent(ctx, SettingPermissionsServiceNew.class)
                .putExtra("KEY_REQUEST_TYPE", type.code)
                .putExtra("KEY_REQUESTER_CODE", requesterCode.code)
                .putExtra("KEY_LOGIC_CODE", logicCode);
        Intent serviceHandlerIntent = startIntent;

        Tools.Companion.log(TAG, "tryStartForegroundService()");
        // The system can refuse to start a service. A failure here is only logged, so no result is
        // published for this request.
        try {
            if (Tools.Companion.isApi26AndMore()) {
                // A service started this way must call startForeground soon, or the system stops
                // the app. onCreate makes that call on the same API levels.
                ctx.startForegroundService(serviceHandlerIntent);
            } else {
                ctx.startService(serviceHandlerIntent);
            }
        } catch (Throwable throwable) {
            Tools.Companion.logCrash(TAG, "ERROR!!! tryStartForegroundService()", throwable);
        }
    }

    public int requesterCode = RequesterCode.EMPTY.code;

    public SettingPermissionsServiceNew() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Tools.Companion.isApi26AndMore()) {
            // 3 is the notification id of this service's foreground notification.
            startForeground(3, NotificationHelper.Companion.getServiceNotification(AppContext.Companion.getContext()));
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // A null intent falls back to the EMPTY codes, which give result false with logic code 0.
        requesterCode = intent != null
                ? intent.getIntExtra("KEY_REQUESTER_CODE", RequesterCode.EMPTY.code)
                : RequesterCode.EMPTY.code;
        int requestTypeCode = intent != null
                ? intent.getIntExtra("KEY_REQUEST_TYPE", PermissionManager.RequestType.EMPTY.code)
                : PermissionManager.RequestType.EMPTY.code;
        PermissionManager.RequestType requestType;
        // Codes 1 to 3 map to request types. Any other value becomes EMPTY and fails without
        // waiting.
        switch (requestTypeCode) {
            case 1:
                requestType = PermissionManager.RequestType.GET_START_ACTIVITY_FROM_BACKGROUND_PERMISSION;
                break;
            case 2:
                requestType = PermissionManager.RequestType.GET_OVERLAY_PERMISSION;
                break;
            case 3:
                requestType = PermissionManager.RequestType.START_LOCK_APP_ACCESSIBILITY_SERVICE;
                break;
            default:
                requestType = PermissionManager.RequestType.EMPTY;
                break;
        }
        int logicCode = intent != null ? intent.getIntExtra("KEY_LOGIC_CODE", 0) : 0;
        boolean result;
        switch (requestType) {
            case GET_START_ACTIVITY_FROM_BACKGROUND_PERMISSION:
                result = logicWorkWithStartActivityFromBackgroundPermission();
                break;
            case GET_OVERLAY_PERMISSION:
                result = logicWorkWithOverlayPermission();
                break;
            case START_LOCK_APP_ACCESSIBILITY_SERVICE:
                result = logicWorkWithLockAppAccessibilityService();
                break;
            default:
                result = false;
                break;
        }
        Tools.Companion.logE(tag, "FINISH doWork(" + result + ")");
        // The result is published even when serviceRunning is false, but the broadcast below is
        // sent only while it is true.
        resultEvents.a(new PermissionManager.PermissionResult(result, requestType, logicCode));

        if (serviceRunning) {
            Tools.Companion.logE(tag, "backToApp()");
            Intent broadcastIntent = new Intent(BroadcastAction.BROADCAST_ACCESSIBILITY_SERVICE_RECEIVER.getAction())
                    .setClass(this, AccessibilityServiceBroadcastReceiver.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("EXTRA_REQUESTER_KEY", requesterCode);
            sendBroadcast(broadcastIntent);
        }
    }

    private boolean logicWorkWithStartActivityFromBackgroundPermission() {
        Tools.Companion.log(tag, "logicWorkWithStartActivityFromBackgroundPermission()");
        trackPermissionEvent(TrackerCategory.Companion.permissionStartActivityFromBackground,
                TrackerAction.Companion.permissionRequest);

        // 300 polls of 100 ms give a wait of about 30 seconds.
        long timeout = 30 * 10L;
        Tools.Companion.log(tag, "startTimerPermissionBackgroundStartActivity");
        // Poll every 100 ms until the permission is granted, the service is stopped or the timeout ends
        for (long i = 1L; i <= timeout; i++) {
            Tools.Companion.sleep(100L);
            if (!serviceRunning
                    || PermissionManager.Companion.canStartActivityFromBackground(this)
                    || i == timeout) {
                break;
            }
        }
        Tools.Companion.log(tag, "endTimerPermissionBackgroundStartActivity");

        // Checked again after the loop, so a grant during the last sleep still counts, and a
        // stopped wait reports the real state.
        if (!PermissionManager.Companion.canStartActivityFromBackground(this)) {
            Tools.Companion.logE(tag, "notGetPermissionBackgroundStartActivity");
            return false;
        } else {
            Tools.Companion.logI(tag, "getPermissionBackgroundStartActivity");
            // The granted event is tracked only on success. The request event is always tracked
            // first.
            trackPermissionEvent(TrackerCategory.Companion.permissionStartActivityFromBackground,
                    TrackerAction.Companion.permissionGranted);
            return true;
        }
    }

    private boolean logicWorkWithOverlayPermission() {
        Tools.Companion.log(tag, "logicWorkWithOverlayPermission()");
        trackPermissionEvent(TrackerCategory.Companion.permissionOverlay, TrackerAction.Companion.permissionRequest);

        // Same budget as the background-start wait: 300 x 100 ms, about 30 seconds.
        long timeout = 30 * 10L;
        Tools.Companion.log(tag, "startTimerPermissionOverlayView");
        for (long i = 1L; i <= timeout; i++) {
            Tools.Companion.sleep(100L);
            if (!serviceRunning
                    || PermissionManager.Companion.canDrawOverlays(this)
                    || i == timeout) {
                break;
            }
        }
        Tools.Companion.log(tag, "endTimerPermissionOverlayView");

        if (!PermissionManager.Companion.canDrawOverlays(this)) {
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

        // The hint and the waiting flag are set before polling starts.
        OverlayViewService.startWithAction(this, "ACTION_SHOW_LOCK_APP_ACCESSIBILITY_HINT_VIEW");
        Preferences.Companion.setWaitingAccessibilityService(true);

        // 600 polls of 100 ms give a wait of about 60 seconds, twice the other waits.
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

        // Both are undone whatever the outcome: success, timeout or stop.
        Preferences.Companion.setWaitingAccessibilityService(false);
        OverlayViewService.hideHintAccessibility(this);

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
     * Every permission event uses the same event name. Only the category and label differ.
     */
    public final void trackPermissionEvent(String category, String label) {
        String eventName = TrackerEvent.Companion.permission;
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("label", label);
        Tools.Companion.trackEvent(null, eventName, bundle);
    }
}
