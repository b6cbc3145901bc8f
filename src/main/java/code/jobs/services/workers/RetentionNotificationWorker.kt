/*
 * Decides, each time the worker runs, whether to show a retention reminder and when to run again.
 * doWork gets the notification settings from loadParams, falling back to the copy saved in
 * AppPrefs. If their text is non-empty, it compares the whole days since the app was last opened
 * with a stored threshold, shows the reminder inside today's fromTime–toTime window, and calls
 * scheduleAlarm to send a broadcast to RetentionNotificationReceiver at a random moment in a
 * window. With no text, cancelAlarm removes that broadcast, and startWork enqueues a single run.
 */
package code.jobs.services.workers

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.analytics.BroadcastAction
import app.notifications.AppNotifications
import app.prefs.AndroidUtils
import app.prefs.AppPrefs
import code.jobs.receivers.RetentionNotificationReceiver
import code.network.api.Api
import code.network.api.RetentionNotification
import code.utils.tools.Tools
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.Calendar
import java.util.Random
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class RetentionNotificationWorker(
    private val context: Context,
    workerParameters:
    WorkerParameters,
    private val api: Api
) : Worker(context, workerParameters) {

    @SuppressLint("CheckResult")
    override fun doWork(): Result {
        Tools.logE(TAG, "doWork")

        try {


            var params: RetentionNotification? = loadParams()
            // A null result from the API falls back to the params last saved in AppPrefs, and a
            // fresh result overwrites them.
            if (params != null) {
                AppPrefs.saveRetentionNotification(params)
            } else {
                params = AppPrefs.getRetentionNotification()
            }
            // Missing or empty text turns the feature off, and control skips to cancelAlarm below.
            if (params?.text?.isNotEmpty() == true) {
                val calendar: Calendar = Calendar.getInstance()
                val timeStart = Tools.getToday(context, calendar, params.fromTime)
                val timeEnd = Tools.getToday(context, calendar, params.toTime)
                val timeLog: Long = AndroidUtils.getAppContext()
                    .getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE)
                    .getLong("PREFS_LAST_TIME_IN_APP", 0L)
                // Stays 0 when no last-open time is stored, so the reminder then fires only if the
                // stored threshold is 0 or less.
                var day = 0

                // whole days since the app was last opened
                if (timeLog != 0L) {
                    // convert truncates, so 3.9 days since the last open gives 3.
                    day = TimeUnit.DAYS.convert(
                        System.currentTimeMillis() - timeLog,
                        TimeUnit.MILLISECONDS
                    ).toInt()
                }

                // The threshold defaults to 3 when none is stored; with 3 days since the last
                // open, 3 >= 3 passes.
                if (day >= AndroidUtils.getAppContext()
                        .getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE)
                        .getInt("PREFS_RETENTION_NUMBER_DAY", 3)
                ) {
                    // Before today's window opens, the alarm is placed inside today's window,
                    // which is not shifted a day.
                    if (calendar.time.before(timeStart.time)) {
                        scheduleAlarm(context, timeEnd, timeStart)
                        return Result.success()
                    } else if (calendar.time.before(timeEnd.time)) {
                        // Inside the window the reminder is shown now, then control falls through
                        // to move the window to tomorrow.
                        AppNotifications.showReminderNotification(context)
                    }
                }

                // Reached after showing the reminder, after today's window has closed, or when too
                // few days have passed; each case schedules into tomorrow's window.
                timeStart.add(Calendar.DATE, 1)
                timeEnd.add(Calendar.DATE, 1)

                //start alarm
                scheduleAlarm(context, timeEnd, timeStart)

                return Result.success()
            }

            //cancel alarm
            cancelAlarm(context)
            return Result.success()

        } catch (throwable: Throwable) {
            Tools.logE(TAG, "ERROR!!! onHandleIntent()", throwable)
        }

        // Reached only when something in the try threw, including Random.nextInt inside
        // scheduleAlarm.
        return Result.failure()
    }

    /**
     * Starts as an already-disposed Disposable, so onStopped is a no-op before loadParams
     * subscribes.
     */
    private var disposable: Disposable = Disposables.disposed()

    @SuppressLint("CheckResult")
    private fun loadParams(): RetentionNotification? {
        val reference = AtomicReference<RetentionNotification>()
        val params = api.getAppParamsRetention()
        val setter = ResponseReferenceSetter(reference)
        disposable = params.subscribe(setter)
        // Returns whatever the setter stored by the time subscribe returns; if no response was
        // delivered by then, this is null and doWork uses the saved params.
        return reference.get()
    }

    override fun onStopped() {
        disposable.dispose()
    }

    companion object {

        private val TAG: String = RetentionNotificationWorker::class.java.simpleName

        fun startWork() {
            Tools.logI(TAG, "start()")
            try {
                val workRequest = OneTimeWorkRequest.Builder(RetentionNotificationWorker::class.java)
                    .addTag(TAG)
                    .build()
                // Each call enqueues a new, separate one-time run; nothing here replaces one
                // already queued.
                WorkManager.getInstance().enqueue(workRequest)
            } catch (throwable: Throwable) {
                Tools.logCrash(TAG, "ERROR!!! start()", throwable)
            }
        }

        fun scheduleAlarm(context: Context, calendarStart: Calendar, calendarCurrent: Calendar) {
            Tools.logI(TAG, "calculateAndStartWork()")
            Tools.logI(TAG, "calculateTimeStart()")
            // doWork passes (timeEnd, timeStart), so max is the window length in milliseconds. For
            // 09:00–21:00 it is 43,200,000, and start falls at a uniform random point in [09:00,
            // 21:00). An end that is not after the start makes max non-positive, and nextInt then
            // throws outside this method's try.
            val max = (calendarStart.timeInMillis - calendarCurrent.timeInMillis).toInt()
            val start = calendarCurrent.timeInMillis + Random().nextInt(max)
            Tools.log(TAG, "calculateAndStartWork($start)")
            Tools.logI(TAG, "startAlarm($start)")
            try {
                // Request code 2 is the one cancelAlarm reuses to find this alarm.
                Tools.startBroadcast(
                    context,
                    start,
                    Intent(BroadcastAction.BROADCAST_RETENTION_NOTIFICATION_RECEIVER.getName())
                        .setClass(context, RetentionNotificationReceiver::class.java),
                    2
                )
            } catch (throwable: Throwable) {
                Tools.logCrash(TAG, "ERROR!!! startAlarm()", throwable)
            }
        }

        fun cancelAlarm(context: Context) {
            Tools.logI(TAG, "cancelAlarm()")
            Tools.logI(TAG, "cancel()")
            try {
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent = Intent(BroadcastAction.BROADCAST_RETENTION_NOTIFICATION_RECEIVER.getName())
                    .setClass(context, RetentionNotificationReceiver::class.java)
                // Same action, receiver class, request code 2 and flags as scheduleAlarm passes to
                // startBroadcast, so the broadcast alarm it set is matched.
                val pendingIntent = PendingIntent.getBroadcast(
                    context, 2, intent,
                    Tools.getFlagsForPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT)
                )
                alarmManager.cancel(pendingIntent)
            } catch (throwable: Throwable) {
                Tools.logCrash(TAG, "ERROR!!! cancelAlarm()", throwable)
            }
        }


    }
}
