/*
 * Starts RetentionNotificationWorker's work for every broadcast it gets, without reading the
 * intent's action or extras.
 */
package code.jobs.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import code.jobs.services.workers.RetentionNotificationWorker;
import code.utils.tools.Tools;

public final class RetentionNotificationReceiver extends BroadcastReceiver {

  public final String tag;

  public RetentionNotificationReceiver() {
    this.tag = RetentionNotificationReceiver.class.getSimpleName();
  }

  @Override public void onReceive(Context context, Intent intent) {
    Tools.Companion.logE(tag, "onReceive");
    try {
      RetentionNotificationWorker.Companion.startWork();
    } catch (Throwable throwable) {
      Tools.Companion.logCrash(tag,
          "!!ERROR onReceive(" + context + ", " + intent + ")", throwable);
    }
  }
}
