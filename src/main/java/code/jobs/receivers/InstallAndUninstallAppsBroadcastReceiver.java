package code.jobs.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lockscreen.view.LogTagProvider;

import code.jobs.services.workers.OnInstallAppNotificationWorker;
import code.jobs.services.workers.ScannerAllAppsWorker;
import code.utils.tools.Tools;

/**
 * Registered by LockApp for package broadcasts. Each one brings the stored app list up to date, and
 * an installed package is handed to OnInstallAppNotificationWorker, which offers to lock it.
 */
public final class InstallAndUninstallAppsBroadcastReceiver extends BroadcastReceiver implements LogTagProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        Tools.Companion.log(getLogTag(), "onReceive(" + (intent != null ? intent.getAction() : null) + ")");
        if (intent == null) {
            return;
        }
        try {
            ScannerAllAppsWorker.Companion.enqueue();
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                OnInstallAppNotificationWorker.Companion.enqueue(intent);
            }
        } catch (Throwable e) {
            Tools.Companion.logCrash(getLogTag(), "ERROR!!! onReceive()", e);
        }
    }
}
