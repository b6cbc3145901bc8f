package app.jobs.services;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import code.jobs.services.LockAppAccessibilityService;
import code.ui.main_section_applock.LockActivity;
import code.utils.tools.Tools;

/**
 * Runs once the locked-app list has been checked for the app of an accessibility event: a locked
 * app gets the lock screen (LockActivity) over it, unless it was opened with the right key and has
 * stayed in front since.
 */
public final class AppLockCheckCallback {
    public final AccessibilityNodeInfo source;
    public final ApplicationInfo applicationInfo;
    public final LockAppAccessibilityService service;
    public final AccessibilityEvent event;

    public AppLockCheckCallback(AccessibilityNodeInfo source, ApplicationInfo applicationInfo,
                                LockAppAccessibilityService service, AccessibilityEvent event) {
        this.source = source;
        this.applicationInfo = applicationInfo;
        this.service = service;
        this.event = event;
    }

    public final void onChecked(boolean isLocked, boolean isObservableWindow) {
        Tools.Companion.log(LockAppAccessibilityService.TAG, "checkIsAppLockedAsync end: " + applicationInfo.packageName + " " + isLocked);
        if (!isLocked) {
            // Another app in front ends the unlocked app's visit; the system windows the service
            // observes (the installer, recents, device credentials) come over it and don't.
            if (!isObservableWindow) {
                service.isObservableAppActive = false;
            }
            return;
        }
        // Closed with the right key, the lock screen sent no view status, so wasClosedNotLegal stays
        // false while the app stays in front.
        if (service.isObservableAppActive && !service.wasClosedNotLegal
                && applicationInfo.packageName.equals(service.observablePackage)) {
            return;
        }
        service.isObservableAppActive = true;
        service.wasClosedNotLegal = false;
        service.observablePackage = applicationInfo.packageName;
        String title = service.getPackageManager().getApplicationLabel(applicationInfo).toString();
        Intent intent = new Intent(service, LockActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(LockActivity.getPackageNameExtraKey(), applicationInfo.packageName)
                .putExtra("EXTRA_APP_TITLE", title);
        service.startActivity(intent);
    }
}
