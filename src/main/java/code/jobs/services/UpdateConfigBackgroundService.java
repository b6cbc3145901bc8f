/*
 * Foreground service that fetches app configuration from the server and keeps one alarm for
 * retrying. Companion.startService first checks that the service notification can be built, then
 * starts the service as a foreground service. onCreate calls startForeground and injects the Api,
 * and onStartCommand repeats the foreground call and runs runWork on a new thread. runWork sends
 * the request, then leaves the foreground state and stops the service. A non-null payload is saved
 * to preferences and cancels the scheduled run; a null payload, an error or a thrown exception
 * sets a one-hour alarm once the stored alarm time has passed.
 */
package code.jobs.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import app.lockscreen.di.ServiceBindingsModule;
import app.lockscreen.view.LogTagProvider;
import app.notifications.AppNotifications;
import app.prefs.AndroidUtils;
import app.prefs.AppPrefs;

import code.LockApp;
import code.network.api.Api;
import code.network.api.ApiResponse;
import code.network.api.AppParams;
import code.utils.tools.Tools;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class UpdateConfigBackgroundService extends Service {
    public static final Companion Companion = new Companion(null);
    /**
     * Filled by the injector in onCreate, which Android runs before onStartCommand, so doWork
     * finds it set.
     */
    public Api api;
    public Handler handler;

    /**
     * Success callback of the configuration request. A payload is saved and any scheduled retry is
     * cancelled. With no payload, a retry alarm is set only if one is due. The service parameter
     * lets the lambda in doWork pass this.
     */
    public static final void onAppParamsResponse(UpdateConfigBackgroundService service, ApiResponse response) {
        AppParams data = (AppParams) response.getData();
        if (data != null) {
            AppPrefs.Companion.saveAppParams(data);
            Companion.cancelScheduledRun();
        } else {
            service.setAlarmIfNeeded();
        }
    }

    /**
     * Runs on the worker thread from onStartCommand. doWork only subscribes and catches its own
     * exceptions, so endWork always follows it.
     */
    public static final void runWork(UpdateConfigBackgroundService service) {
        service.doWork();
        service.endWork();
    }

    // Schedules the next run only once the previously planned time has passed.
    public final void setAlarmIfNeeded() {
        // Example: stored time 10:00 and now 10:05 gives a new alarm at 11:05 through the
        // default-time helper; now 09:50 leaves the 10:00 alarm alone.
        if (System.currentTimeMillis() >= AppPrefs.Companion.getAlarmTimeForUpdateConfigServiceDefault(AppPrefs.Companion, 0L, 1, null)) {
            setAlarmForNextRun$default(this, 0L, 1, null);
        }
    }

    @SuppressLint("CheckResult")
    public final void doWork() {
        Tools.Companion tools = Tools.Companion;
        tools.log(Companion.getTAG(), "doWork()");
        try {
            String appInstallationSource = tools.getAppInstallationSource("pro.applock");
            // A null source is sent as the text "null", so the query parameter is always present.
            String installSource = appInstallationSource == null ? "null" : appInstallationSource;
            // The Disposable returned by subscribe is dropped, which is why CheckResult is
            // suppressed above; both outcomes go to the static handlers.
            getApi().getAppParams(installSource).subscribe(response -> onAppParamsResponse(this, response), error -> onAppParamsError(this, error));
        } catch (Throwable e) {
            // Any failure building or sending the request, including a null api, falls back to
            // scheduling a retry if one is due.
            Tools.Companion.logCrash(Companion.getTAG(), "ERROR!!! doWork()", e);
            setAlarmIfNeeded();
        }
    }

    public final void endWork() {
        Tools.Companion.log(Companion.getTAG(), "endWork()");
        // true also removes the foreground notification.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Replaces the retry alarm with one at time (epoch millis) and stores that time, which
     * setAlarmIfNeeded later compares against.
     */
    public final void setAlarmForNextRun(long time) {
        Tools.Companion tools = Tools.Companion;
        Companion companion = UpdateConfigBackgroundService.Companion;
        tools.log(companion.getTAG(), "setAlarmForNextRun(" + time + ")");
        Context context = AndroidUtils.Companion.getAppContext();
        // Built the same way as in cancelScheduledRun, so both places target the same pending
        // intent.
        PendingIntent intent = Companion.access$createRunIntent(companion, context);
        // Cancels any earlier alarm for this intent before starting the new one.
        tools.cancelAlarm(context, intent);
        tools.startAlarm(context, time, intent);
        AppPrefs.Companion.setAlarmTimeForUpdateConfigService(time);
    }

    /**
     * Does nothing below API 26. From 26 up, a service started as a foreground service must call
     * startForeground, and it is called here on every start. The crash log gets one entry before
     * startForeground and one after.
     */
    public final void tryStartForeground(boolean fromOnCreate, String action) {
        if (!Tools.Companion.isApi26AndMore()) {
            return;
        }
        AndroidUtils.Companion androidUtils = AndroidUtils.Companion;
        FirebaseCrashlytics crashReporter = androidUtils.getCrashReporter();
        Companion companion = UpdateConfigBackgroundService.Companion;
        crashReporter.log(companion.getTAG() + ", tryStartForeground(" + fromOnCreate + ", " + action + ")");
        // MissingChannelCallback.INSTANCE only logs, unlike the Companion's callback, which stops
        // both services.
        Notification notification = AppNotifications.NotificationSender.getUpdateConfigServiceNotification(this, MissingChannelCallback.INSTANCE);
        startForeground(AppNotifications.NotificationType.UPDATE_CONFIG_SERVICE.getId(), notification);
        androidUtils.getCrashReporter().log(companion.getTAG() + ", startForeground(" + fromOnCreate + ")");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Mask 3 fills both defaults, so fromOnCreate becomes true and action null; the false and
        // null passed here are ignored.
        tryStartForeground$default(this, false, null, 3, null);
        handler = new Handler(getMainLooper());
        // Must finish before doWork calls getApi on the worker thread.
        LockApp.Companion.getAppComponent().createInjector(new ServiceBindingsModule(this)).injectUpdateConfigService(this);
    }

    @Override
    public void onDestroy() {
        Tools.Companion tools = Tools.Companion;
        Companion companion = UpdateConfigBackgroundService.Companion;
        tools.log(companion.getTAG(), "onDestroy()");
        AndroidUtils.Companion.getCrashReporter().log(companion.getTAG() + ", onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String action;
            // The system passes a null intent when it restarts the service; action then stays null
            // and is used only for logging.
            if (intent != null) {
                action = intent.getAction();
            } else {
                action = null;
            }
            Tools.Companion tools = Tools.Companion;
            Companion companion = UpdateConfigBackgroundService.Companion;
            tools.log(companion.getTAG(), "onStartCommand()");
            // Called on every start, not only in onCreate, because each startForegroundService
            // call must be followed by startForeground.
            tryStartForeground(false, action);
            // The work runs off the main thread, and this method returns without waiting for it.
            tools.runInNewThread(() -> runWork(this));
            AndroidUtils.Companion.getCrashReporter().log(companion.getTAG() + ", END onStartCommand(" + action + ")");
        } catch (Throwable e) {
            Tools.Companion.logCrash(UpdateConfigBackgroundService.Companion.getTAG(), "ERROR!!! onStartCommand()", e);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Error callback: any request failure schedules a retry only if one is due.
     */
    public static final void onAppParamsError(UpdateConfigBackgroundService service, Throwable error) {
        service.setAlarmIfNeeded();
    }

    // Bit 0 of the mask selects the default time: one hour from now.
    public static void setAlarmForNextRun$default(UpdateConfigBackgroundService service, long time, int mask, Object marker) {
        // Example: setAlarmIfNeeded passes time 0 with mask 1, so the 0 is ignored and the alarm
        // goes to now plus 3,600,000 ms.
        service.setAlarmForNextRun((mask & 1) != 0 ? System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR : time);
    }

    public static void tryStartForeground$default(UpdateConfigBackgroundService service, boolean fromOnCreate, String action, int mask, Object marker) {
        // Bit 0 replaces fromOnCreate with true; bit 1 replaces action with null.
        service.tryStartForeground((mask & 1) != 0 ? true : fromOnCreate, (mask & 2) != 0 ? null : action);
    }

    public final Api getApi() {
        return this.api;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    /**
     * Static helpers for starting, stopping and scheduling the service; also supplies the log tag
     * through LogTagProvider.
     */
    public static final class Companion implements LogTagProvider {
        public final void cancelScheduledRun() {
            Context context = AndroidUtils.Companion.getAppContext();
            Tools.Companion.cancelAlarm(context, createRunIntent(context));
            // Cancels the alarm and then removes the stored alarm time.
            AppPrefs.Companion.clearUpdateConfigAlarm();
        }

        public final PendingIntent createRunIntent(Context context) {
            // The class, the action and request code 0 identify the alarm's pending intent; they
            // must stay the same across calls for a cancel to match.
            Intent intent = new Intent(context, UpdateConfigBackgroundService.class)
                    .setAction("pro.applock.UpdateConfigBackgroundService.ACTION_RUN");
            PendingIntent pendingIntent;
            // From API 26 a background start is refused, so the alarm starts the service as a
            // foreground service, and onStartCommand then calls startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pendingIntent = PendingIntent.getForegroundService(context, 0, intent,
                        Tools.Companion.getFlagsForPendingIntent(0));
            } else {
                pendingIntent = PendingIntent.getService(context, 0, intent,
                        Tools.Companion.getFlagsForPendingIntent(0));
            }
            return pendingIntent;
        }

        public final void startService(Context ctx) {
            Tools.Companion.log(getTAG(), "startService()");
            try {
                AndroidUtils.Companion.getCrashReporter().log(getTAG() + ", startService()");
                // Builds the notification only to confirm it can be created; a null result is
                // thrown so the service is not started and the failure is logged.
                if (hasNotification(ctx) == null) {
                    throw new Throwable("hasNotification() == null");
                }
                ContextCompat.startForegroundService(ctx,
                        new Intent(ctx, UpdateConfigBackgroundService.class)
                        .setAction("pro.applock.UpdateConfigBackgroundService.ACTION_RUN"));
            } catch (Throwable e) {
                Tools.Companion.logCrash(UpdateConfigBackgroundService.Companion.getTAG(), "ERROR!!! startService()", e);
            }
        }

        /**
         * Returns the Boolean from Context.stopService, or Unit if the call threw, hence the
         * Object type.
         */
        public final Object stopService(Context ctx) {
            Object result;
            try {
                result = ctx.stopService(new Intent(ctx, UpdateConfigBackgroundService.class));
            } catch (Throwable e) {
                Tools.Companion.logCrash(getTAG(), "ERROR!!! stopService()", e);
                result = Unit.INSTANCE;
            }
            return result;
        }

        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static final PendingIntent access$createRunIntent(UpdateConfigBackgroundService.Companion companion, Context context) {
            return companion.createRunIntent(context);
        }

        public String getTAG() {
            return LogTagProvider.DefaultImpls.getLogTag(this);
        }

        public final Notification hasNotification(Context context) {
            // If the notification builder invokes this callback, both this service and
            // NotificationBackgroundService are stopped.
            return AppNotifications.NotificationSender.getUpdateConfigServiceNotification(context, () -> {
                NotificationBackgroundService.Companion.stopService(context);
                UpdateConfigBackgroundService.Companion.stopService(context);
                return Unit.INSTANCE;
            });
        }
    }
}
