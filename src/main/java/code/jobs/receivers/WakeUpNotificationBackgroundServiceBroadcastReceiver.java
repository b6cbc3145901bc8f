/*
 * Reacts to any broadcast it receives by starting the usage-stats lock service, but only when both
 * the defence preference and the all-permissions preference are true. It then asks the
 * notification sender to run its background service whatever those preferences say. The action is
 * only logged and never checked.
 */
package code.jobs.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import code.jobs.services.LockAppUsageStatsService;
import code.utils.tools.Tools;

import app.lockscreen.view.LogTagProvider;

import app.notifications.AppNotifications;

import app.prefs.AppPrefs;

public final class WakeUpNotificationBackgroundServiceBroadcastReceiver extends BroadcastReceiver implements LogTagProvider {

    @Override
    public void onReceive(Context context, Intent intent) {

        // intent.getAction() is called directly, so a null intent would throw here; there is no
        // catch in this method.
        Tools.Companion.log(getLogTag(), "onReceive("+intent.getAction()+") from "+Thread.currentThread() + "; "+Tools.Companion.isInUiThread());

        // both preference reads use their default argument (mask 1)
        if (AppPrefs.Companion.isDefenceEnabledDefault(AppPrefs.Companion, false, 1, null) && AppPrefs.Companion.isGetAllPermissionDefault(AppPrefs.Companion, false, 1, null)) LockAppUsageStatsService.Companion.startService(context, "");

        // Runs on every broadcast, whether or not the lock service was started above.
        AppNotifications.NotificationSender.runNotificationBackgroundService();
    }

    @Override
    public String getLogTag() {
        return LogTagProvider.DefaultImpls.getLogTag(this);
    }
}
