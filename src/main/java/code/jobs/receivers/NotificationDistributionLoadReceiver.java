/*
 * Turns a notification payload that arrives as intent extras into a shown notification. The
 * "NOTIFICATION_TYPE" string chooses which response class the JSON in "NOTIFICATION_RESPONSE" is
 * parsed into with Gson, and which NotificationHelper method then shows it. The CONFIG type skips
 * parsing and starts the config update service instead. Nothing happens when the context, the
 * intent or its extras are missing.
 */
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
import app.notifications.NotificationHelper.Companion.NotificationType;

public final class NotificationDistributionLoadReceiver extends BroadcastReceiver implements LogTagProvider {

    @Override
    public void onReceive(Context context, Intent intent) {

        Tools.Companion.log(getLogTag(),"onReceive()");

        if (context != null && intent != null) {

            try {

                if (intent.getExtras() != null) {

                    String notificationResponseJson = intent.getExtras().getString("NOTIFICATION_RESPONSE");

                    // The empty-string default lets equals run without a null check when the type
                    // extra is absent.
                    String notificationType = intent.getExtras().getString("NOTIFICATION_TYPE", "");

                    // Each type is matched against its enum's getParam() value, not its name. A
                    // type that matches no branch is ignored without logging.
                    if (notificationType.equals(NotificationType.GENERAL.getParam())) {

                        // Each branch builds a fresh Gson instance. Malformed JSON makes fromJson
                        // throw, and the catch below records that error.
                        NotificationResponse notificationResponse = new GsonBuilder().create().fromJson(notificationResponseJson, NotificationResponse.class);

                        NotificationHelper.Companion.showGeneralNotification(context, notificationResponse);

                    } else if (notificationType.equals(NotificationType.UPDATE.getParam())) {

                        UpdateNotificationResponse updateNotificationResponse = new GsonBuilder().create().fromJson(notificationResponseJson, UpdateNotificationResponse.class);

                        NotificationHelper.Companion.showUpdateNotification(context, updateNotificationResponse);

                    } else if (notificationType.equals(NotificationType.ADS.getParam())) {

                        AdsNotificationResponse adsNotificationResponse = new GsonBuilder().create().fromJson(notificationResponseJson, AdsNotificationResponse.class);

                        NotificationHelper.Companion.showAdsNotification(context, adsNotificationResponse);

                    } else if (notificationType.equals(NotificationType.CONFIG.getParam())) {

                        // For CONFIG, the JSON extra is not read at all.
                        UpdateConfigBackgroundService.Companion.startService(context);
                    }
                }
            } catch (Throwable ex) {
                // Any parse or display failure is reported through logCrash, so the broadcast
                // never crashes the app.
                Tools.Companion.logCrash(getLogTag(), "ERROR!!! onReceive()", ex);
            }
        }
    }

    @Override
    public String getLogTag() {
        return LogTagProvider.DefaultImpls.getLogTag(this);
    }
}
