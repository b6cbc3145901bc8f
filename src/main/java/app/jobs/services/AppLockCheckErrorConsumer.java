/*
 * Error branch built from the same four values as AppLockCheckConsumer for one check. Only
 * packageName reaches the log line. The callback's onChecked never runs, so the service's
 * isObservableAppActive, wasClosedNotLegal and observablePackage keep their previous values.
 */
package app.jobs.services;

import code.jobs.services.LockAppAccessibilityService;
import code.utils.tools.Tools;

import io.reactivex.functions.Consumer;

/**
 * A failed read of the locked-app list locks nothing; the error is logged.
 */
public final class AppLockCheckErrorConsumer implements Consumer<Throwable> {
    public final String packageName;
    public final AppLockCheckCallback callback;
    public final int eventType;
    public final String className;

    public AppLockCheckErrorConsumer(String packageName, AppLockCheckCallback callback, int eventType, String className) {
        this.packageName = packageName;
        this.callback = callback;
        this.eventType = eventType;
        this.className = className;
    }

    @Override
    public void accept(Throwable throwable) {
        Tools.Companion.logE(LockAppAccessibilityService.TAG, "ERROR!!! checkIsAppLocked(" + packageName + ")", throwable);
    }
}
