package code.jobs.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import code.jobs.services.UpdateConfigBackgroundService;
import code.network.api.AdsNotificationResponse;
import code.network.api.NotificationResponse;
import code.network.api.UpdateNotificationResponse;
import code.utils.tools.Tools;

import com.google.gson.GsonBuilder;

import app.lockscreen.view.LogTagProvider;

import app.notifications.NotificationHelper;

public final class NotificationDistributionLoadReceiver extends BroadcastReceiver implements LogTagProvider {

    @Override
    public void onReceive(Context context, Intent intent) {

        Tools.Companion.log(getLogTag(),"onReceive()");

        if (context != null && intent != null) {

            try {

                if (intent.getExtras() != null) {

                    String notificationResponseJson = intent.getExtras().getString("NOTIFICATION_RESPONSE");

                    // A missing or unmatched type matches no branch and does nothing.
                    String notificationType = intent.getExtras().getString("NOTIFICATION_TYPE", "");

                    // NOTIFICATION_TYPE picks the class the JSON payload is parsed into, so the
                    // sender's type and payload must agree.
                    if (notificationType.equals(NotificationHelper.NotificationManager2.NotificationType.GENERAL.getParam())) {

                        NotificationResponse notificationResponse = new GsonBuilder().create().fromJson(notificationResponseJson, NotificationResponse.class);

                        NotificationHelper.manager.showGeneralNotification2(context, notificationResponse);

                    } else if (notificationType.equals(NotificationHelper.NotificationManager2.NotificationType.UPDATE.getParam())) {

                        UpdateNotificationResponse updateNotificationResponse = new GsonBuilder().create().fromJson(notificationResponseJson, UpdateNotificationResponse.class);

                        NotificationHelper.manager.showUpdateNotification2(context, updateNotificationResponse);

                    } else if (notificationType.equals(NotificationHelper.NotificationManager2.NotificationType.ADS.getParam())) {

                        AdsNotificationResponse adsNotificationResponse = new GsonBuilder().create().fromJson(notificationResponseJson, AdsNotificationResponse.class);

                        NotificationHelper.manager.showAdsNotification2(context, adsNotificationResponse);

                    } else if (notificationType.equals(NotificationHelper.NotificationManager2.NotificationType.CONFIG.getParam())) {

                        UpdateConfigBackgroundService.Companion.start(context);
                    }
                }
            } catch (Throwable ex) {
                Tools.Companion.logCrash(getLogTag(), "ERROR!!! onReceive()", ex);
            }
        }
    }

    @Override
    public String getLogTag() {
        return LogTagProvider.DefaultImpls.getLogTag(this);
    }
}
