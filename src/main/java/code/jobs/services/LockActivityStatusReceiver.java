/*
 * Stores the lock screen's open flag, sent by LockAppAccessibilityService.sendLockActivityStatus,
 * in AppPrefs, where onAccessibilityEvent reads it to skip events while the lock screen is shown.
 */
package code.jobs.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.prefs.AppPrefs;

import code.utils.tools.Tools;

public final class LockActivityStatusReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Tools.Companion.log(LockAppAccessibilityService.TAG, "lockActivity Status onReceive()");
    // A null intent or any other action leaves the stored flag unchanged.
    if (!"ACTION_SEND_LOCK_ACTIVITY_STATUS".equals(intent != null ? intent.getAction() : null)) {
      return;
    }
    // A missing extra counts as closed.
    boolean extra = intent.getBooleanExtra("EXTRA_LOCK_ACTIVITY_STATUS", false);
    Tools.Companion.log(LockAppAccessibilityService.TAG, "sendLockActivityStatus(" + extra + ")");
    AppPrefs.Companion.getEditor()
        .putBoolean("PREFS_LOCK_ACTIVITY_OPEN_SERVICE", extra)
        .apply();
  }
}
