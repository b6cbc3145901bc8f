package app.lock;

import android.app.Activity;

import app.base.LifecycleProvider;
import app.lock.section.LockStep;

/**
 * View of the manage-app-data screen: it shows the step the presenter works out from the stored
 * key, and gives the presenter the activity whose cache is cleared.
 */
public interface LockView extends LifecycleProvider {

    void onLockStateChanged(LockStep state, String key);

    Activity getHostActivity();
}
