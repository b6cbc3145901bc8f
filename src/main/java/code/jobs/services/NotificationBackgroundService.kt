/*
 * Runs one pass of the reminder work in the foreground and stops. start() launches it through
 * ContextCompat.startForegroundService with the application context, so any caller can use it. On
 * API 26 and later, onStartCommand first promotes the service with a notification, as a service
 * started that way must do promptly. It then runs RetentionNotificationWorker on the main thread,
 * drops the notification and calls stopSelf. START_NOT_STICKY keeps the system from restarting it
 * after it is killed.
 */
package code.jobs.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import app.notifications.AppNotifications
import app.prefs.AndroidUtils
import code.LockApp
import code.jobs.services.workers.RetentionNotificationWorker
import code.utils.tools.Tools

/**
 * Foreground service, woken by WakeUpNotificationBackgroundServiceBroadcastReceiver, that hands the
 * reminder (retention) notification to RetentionNotificationWorker and stops itself.
 */
class NotificationBackgroundService : Service() {

    /**
     * Returning null makes the service start-only: clients cannot bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Injection happens in onCreate, so the injected members are set before the first
        // onStartCommand.
        LockApp.appComponent.createInjector(app.lockscreen.di.ServiceBindingsModule(this))
            .injectNotificationService(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Tools.log(TAG, "onStartCommand()")
        try {
            // If the notification builder returns null, startForeground is skipped. The lambda
            // passed to it, whenever AppNotifications calls it, stops this service through the
            // companion's stopService, with the service as the context.
            if (Tools.isApi26AndMore()) {
                AppNotifications.getNotificationServiceNotification(this) {
                    stopService(this)
                }?.let { startForeground(AppNotifications.NotificationType.NOTIFICATION_SERVICE.id, it) }
            }
            // The work runs in this call, before the service leaves the foreground.
            // stopForeground(true) also removes the notification.
            doWork()
            stopForeground(true)
            stopSelf()
        } catch (e: Throwable) {
            Tools.logCrash(TAG, "ERROR!!! onStartCommand()", e)
        }
        // START_NOT_STICKY: after the process is killed, the service is not restarted until
        // start() is called again.
        return START_NOT_STICKY
    }

    /**
     * RetentionNotificationWorker decides whether the reminder is due, posts it and sets the alarm
     * that runs it again.
     */
    private fun doWork() {
        RetentionNotificationWorker.startWork()
    }

    companion object {
        /**
         * The tag is the class's simple name, shared by the instance and companion logs.
         */
        private val TAG: String = NotificationBackgroundService::class.java.simpleName

        /**
         * ContextCompat uses startForegroundService on API 26 and later and startService below it;
         * a failure to start is logged rather than thrown to the caller.
         */
        fun start() {
            Tools.log(TAG, "start()")
            try {
                val ctx = AndroidUtils.getAppContext()
                ContextCompat.startForegroundService(ctx, Intent(ctx, NotificationBackgroundService::class.java))
            } catch (e: Throwable) {
                Tools.logCrash(TAG, "ERROR!!! start()", e)
            }
        }

        /**
         * Context.stopService returns true only if a running instance was stopped.
         */
        fun stopService(ctx: Context): Boolean =
            ctx.stopService(Intent(ctx, NotificationBackgroundService::class.java))

    }
}
