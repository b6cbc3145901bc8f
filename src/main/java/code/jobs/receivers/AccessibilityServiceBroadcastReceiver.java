/*
 * Handles a broadcast carrying a cleaning status, a requester key and an error count, logs all
 * three, and opens MainActivity only when the key equals the main-activity request code.
 */
package code.jobs.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import app.analytics.RequestCode;

import code.ui.main.MainActivity;
import code.utils.tools.Tools;

public final class AccessibilityServiceBroadcastReceiver extends BroadcastReceiver {

  public final String tag;

  public AccessibilityServiceBroadcastReceiver() {
    this.tag = AccessibilityServiceBroadcastReceiver.class.getSimpleName();
  }

  @Override public void onReceive(Context context, Intent intent) {
    Tools.Companion.log(tag, "onReceive()");
    try {
      Parcelable cleaningStatus =
          intent.getParcelableExtra("EXTRA_CLEANING_STATUS");
      // A missing key falls back to RequestCode.EMPTY's code, so only an explicit MAIN_ACTIVITY
      // key opens the screen; LockAppAccessibilityService.onServiceConnected sends that key.
      int requestKey =
          intent.getIntExtra("EXTRA_REQUESTER_KEY", RequestCode.EMPTY.getCode());
      int countErrors = intent.getIntExtra("EXTRA_COUNT_ERROR", -1);
      Tools.Companion.logI(tag,
          "requestKey:" + requestKey + "; cleaningStatus:" + cleaningStatus + "; countErrors:" + countErrors);
      if (requestKey == RequestCode.MAIN_ACTIVITY.getCode()) {
        Tools.Companion.log(tag, "start LOCK_APPS_FRAGMENT from service");
        MainActivity.Companion.open(context, true);
      }
    } catch (Throwable throwable) {
      Tools.Companion.logE(tag, "ERROR!!! onReceive()", throwable);
    }
  }
}
