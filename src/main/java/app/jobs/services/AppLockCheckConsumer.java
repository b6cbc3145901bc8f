package app.jobs.services;

import java.util.List;

import app.model.ObservableApp;

import code.jobs.services.LockAppAccessibilityService;
import code.utils.tools.Tools;

import io.reactivex.functions.Consumer;

/**
 * Receives the locked package names and tells the callback whether the event's app is one of them.
 */
public final class AppLockCheckConsumer implements Consumer<List<String>> {
    public final String packageName;
    public final AppLockCheckCallback callback;
    public final int eventType;
    public final String className;

    public AppLockCheckConsumer(String packageName, AppLockCheckCallback callback, int eventType, String className) {
        this.packageName = packageName;
        this.callback = callback;
        this.eventType = eventType;
        this.className = className;
    }

    @Override
    public void accept(List<String> lockedPackages) {
        Tools.Companion.log(LockAppAccessibilityService.TAG, "checkIsAppLocked(" + packageName + ", " + eventType + ", " + className + ")");
        callback.onChecked(packageName != null && lockedPackages.contains(packageName), isObservableWindow());
    }

    /** Whether the event's window is one of the service's observableApps (an empty class matches any window). */
    private boolean isObservableWindow() {
        for (ObservableApp app : callback.service.observableApps) {
            if (app.eventType == eventType && app.packageName.equals(packageName)
                    && (app.className.isEmpty() || app.className.equals(className))) {
                return true;
            }
        }
        return false;
    }
}
