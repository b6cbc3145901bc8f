package code.jobs.receivers;

import android.content.Context;
import android.content.Intent;

import app.jobs.receivers.BaseReceiver;

import code.jobs.services.workers.RetentionNotificationWorker;
import code.utils.tools.Tools;

public final class RetentionNotificationReceiver extends BaseReceiver {

  public final String tag;

  public RetentionNotificationReceiver() {
    String simpleName = RetentionNotificationReceiver.class.getSimpleName();
    this.tag = simpleName;
  }

  @Override public void onReceive(Context context, Intent intent) {
    Tools.Companion.logE(tag, "onReceive");
    try {
      RetentionNotificationWorker.Companion.start();
    } catch (Throwable throwable) {
      Tools.Companion.logCrash(tag,
          "!!ERROR onReceive(" + context + ", " + intent + ")", throwable);
    }
  }
}
