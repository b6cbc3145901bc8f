/*
 * Static Android helpers shared by the app: SDK-level checks, package and intent queries, date
 * parsing and formatting, activity launching, alarms and broadcasts, toasts, analytics events and
 * length-limited logging. Everything sits in the companion object, so callers use Tools.x() with
 * no instance, and only the toast, the pending crash breadcrumb and its timestamp persist between
 * calls. Most methods catch every Throwable and return a neutral value such as null, false, 0 or
 * an empty string, sending the error through logCrash or logE. The log helpers run only when
 * BuildFlags enables logging, while logCrash reports to the crash reporter regardless of that
 * flag.
 */
package code.utils.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.ChecksSdkIntAtLeast
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import app.analytics.BuildFlags
import app.prefs.AndroidUtils
import code.LockApp
import com.google.android.gms.common.AccountPicker
import com.google.firebase.analytics.FirebaseAnalytics
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class Tools {

    @Keep
    companion object {

        /**
         * The last toast made by showToast, so checkCanShowToast can cancel it or see whether it
         * is still visible.
         */
        private var toast: Toast? = null
        /**
         * Pending breadcrumb for the crash reporter; logCrash sends it together with the time
         * since lastTimeLogForCrashlytics, then clears it.
         */
        private var lastLogForCrashlytics = ""
        private const val TAG = "Tools"
        private var lastTimeLogForCrashlytics = 0L
        /**
         * Monitor held by logCrash while it clears lastLogForCrashlytics.
         */
        private val lockObject = Any()

        val isInUiThread: Boolean
            get() {
                // True only when the caller runs on the thread of the main Looper.
                return Thread.currentThread() == Looper.getMainLooper().thread
            }

        /**
         * Returns null only when the system service is not an AlarmManager; both a successful
         * cancel and a caught error return Unit.
         */
        fun cancelAlarm(ctx: Context, intent: PendingIntent): Unit? {
            return try {
                log(TAG, "cancelAlarm()")
                (ctx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.cancel(intent)
            } catch (e: Throwable) {
                logCrash(TAG, "ERROR!!! cancelAlarm()", e)
            }
        }

        private fun checkCanShowToast(): Boolean {
            // From API 30 the earlier toast is cancelled and the new one is always allowed. Below
            // API 30 a new toast is allowed only when none exists or its view is no longer on
            // screen, so calls made while a toast is visible show nothing.
            if (isApi30AndMore()) {
                toast?.cancel()
                return true
            } else {
                return (toast == null || toast?.view?.isShown == false)
            }
        }

        @SuppressLint("SimpleDateFormat")
        private fun convertDateStringToLong(
            value: String?,
            format: String?,
            locale: Locale,
            timeZone: TimeZone? = null
        ): Long {
            // Returns 0 for null or empty input and for any parse failure, which is logged through
            // logCrash. Without a timeZone the formatter uses the device default zone.
            try {
                if (value != null && value.isNotEmpty()) {
                    val dateFormat = SimpleDateFormat(format, locale)
                    if (timeZone != null) {
                        dateFormat.timeZone = timeZone
                    }
                    val date = dateFormat.parse(value)
                    return date!!.time
                }
            } catch (e: Throwable) {
                logCrash(TAG, "ERROR!!! convertDateStringToLong()", e)
            }
            return 0
        }

        fun convertLongToDateString(
            dateInLong: Long,
            format: String,
            locale: Locale = LockApp.appContext.resources.configuration.locale
        ): String {
            // The pattern uses SimpleDateFormat letters; an invalid pattern throws, is logged, and
            // yields an empty string. By default the locale comes from the app configuration.
            try {
                val df = SimpleDateFormat(format, locale)
                return df.format(dateInLong)
            } catch (e: Throwable) {
                logCrash(TAG, "ERROR!!! convertLongToDateString()", e)
            }
            return ""
        }

        fun convertStringToInt(value: String?, defaultValue: Int): Int {
            // Null, empty or non-numeric text keeps defaultValue, for example "12a" gives
            // defaultValue while "42" gives 42.
            var result = defaultValue

            try {
                if (value != null && value.isNotEmpty()) {
                    result = value.toInt()
                }
            } catch (ignore: Throwable) {
            }

            return result
        }

        @SuppressLint("HardwareIds")
        fun getAndroidId(): String {
            // Reads the ANDROID_ID value from secure settings through the app's content resolver.
            return Settings.Secure.getString(LockApp.appContext.contentResolver, Settings.Secure.ANDROID_ID)
        }

        fun getAndroidVersionCode(): Int {
            // Maps the SDK level to the major release number, for example 31 and 32 both give 12.
            // Levels below 24 or above 35 give -1.
            return when (Build.VERSION.SDK_INT) {
                24, 25 -> 7
                26, 27 -> 8
                28 -> 9
                29 -> 10
                30 -> 11
                31, 32 -> 12
                33 -> 13
                34 -> 14
                35 -> 15
                else -> -1
            }
        }

        /**
         * API 33 and later need the ApplicationInfoFlags overload, so the int flags are widened to
         * Long and wrapped. Any failure, such as a package that is not installed, gives null, and
         * the error is logged only when showLog is true.
         */
        fun getApplicationInfo(packageManager: PackageManager, packageName: String, flags: Int = 0, showLog: Boolean = true): ApplicationInfo? {
            try {
                return if (isApi33AndMore()) {
                    packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags.toLong()))
                } else {
                    packageManager.getApplicationInfo(packageName, flags)
                }
            } catch (e: Throwable) {
                if (showLog) {
                    logE(TAG, "ERROR!!! getApplicationInfo($packageName)", e)
                }
            }
            return null
        }

        fun getAppIconDrawable(packageName: String?): Drawable? {
            try {
                // Blank or null names give null before the package manager is queried.
                if (packageName == null || packageName.isBlank()) {
                    return null
                } else {
                    with(AndroidUtils.getPackageManager()) {
                        // A silent lookup runs first, so a missing package returns null instead of
                        // reaching getApplicationIcon and logging an error.
                        val applicationInfo = getApplicationInfo(this, packageName, 0, false)
                        if (applicationInfo != null) {
                            return getApplicationIcon(packageName)
                        }
                    }
                }
            } catch (e: Throwable) {
                logE(TAG, "ERROR!!! getAppIconDrawable($packageName)", e)
            }
            return null
        }

        fun getAppInstallationSource(packageName: String): String? {
            return try {
                if (isApi30AndMore()) {
                    // From API 30 the installer comes from getInstallSourceInfo, and before that
                    // from getInstallerPackageName. Either can give null when no installer is
                    // recorded, while any exception gives the literal "error".
                    AndroidUtils.getPackageManager().getInstallSourceInfo(packageName).installingPackageName
                } else {
                    AndroidUtils.getPackageManager().getInstallerPackageName(packageName)
                }
            } catch (e: Throwable) {
                logCrash(TAG, "ERROR!!! getAppInstallationSource()", e)
                "error"
            }
        }

        fun getContext(target: Any?): Context? {
            // A Fragment yields its context, which is null when the fragment is not attached; an
            // Activity or any other Context is returned unchanged, and all other values give null.
            return when (target) {
                is Fragment -> target.context
                is Activity -> target
                is Context -> target
                else -> null
            }
        }

        fun getCurrentVersionCode(): Int {
            return try {
                val packageManager = LockApp.appContext.packageManager!!
                // Uses the int versionCode field of PackageInfo; any failure gives 0.
                packageManager.getPackageInfo(LockApp.appContext.packageName, 0)?.versionCode ?: 0
            } catch (e: Throwable) {
                0
            }
        }

        fun getFlagsForPendingIntent(flags: Int = PendingIntent.FLAG_UPDATE_CURRENT): Int {
            // From API 23 FLAG_IMMUTABLE is added to the given flags. For example, passing
            // FLAG_CANCEL_CURRENT yields FLAG_IMMUTABLE or FLAG_CANCEL_CURRENT, while lower levels
            // get the flags unchanged.
            return if (isApi23AndMore()) PendingIntent.FLAG_IMMUTABLE or flags else flags
        }

        private fun getCurrentLocale(context: Context?): Locale {
            // Takes the first locale of the given context's configuration, or of the app resources
            // when context is null.
            return (context?.resources ?: AndroidUtils.getResources()).configuration.locales[0]
        }

        fun getStartOfDay(): Long {
            return try {
                // Midnight of the current day in the default time zone, in epoch milliseconds; on
                // failure the current time is returned.
                val calendar = Calendar.getInstance()
                calendar[Calendar.HOUR_OF_DAY] = 0
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0
                calendar[Calendar.MILLISECOND] = 0
                calendar.timeInMillis
            } catch (e: Throwable) {
                logCrash(TAG, "ERROR!!! getStartOfDay()", e)
                System.currentTimeMillis()
            }
        }

        /**
         * Parses time as "HH:mm", then copies the year and day of year from calendarNow while
         * keeping the parsed hour and minute. For example, "07:30" with calendarNow on day 150 of
         * a year gives 07:30 on that day. Text that cannot be parsed becomes 0 ms, so the hour and
         * minute then come from epoch zero in the default zone.
         */
        fun getToday(context: Context, calendarNow: Calendar, time: String): Calendar {
            val locale = getCurrentLocale(context)

            return Calendar.getInstance().apply {
                timeInMillis = convertDateStringToLong(time, "HH:mm", locale)
                set(Calendar.YEAR, calendarNow[Calendar.YEAR])
                set(Calendar.DAY_OF_YEAR, calendarNow[Calendar.DAY_OF_YEAR])
            }
        }

        fun getToString(obj: Any?): String {
            // Gives the text "null" for a null argument.
            return obj?.toString() ?: "null"
        }

        fun htmlToString(resId: Int): Spanned {
            // Loads the string resource and parses it as HTML with FROM_HTML_MODE_LEGACY, giving
            // styled text.
            return htmlToString(AndroidUtils.getString(resId))
        }

        private fun htmlToString(html: String): Spanned {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        }

        fun isAppInstalled(packageName: String): Boolean {
            log(TAG, "isAppInstalled($packageName)")
            // Uses the silent application-info lookup, so a missing package gives false and writes
            // no error log.
            return getApplicationInfo(AndroidUtils.getPackageManager(), packageName, 0, false) != null
        }

        /**
         * Each isApiXXAndMore call compares SDK_INT with one version constant. The
         * ChecksSdkIntAtLeast annotations tell lint that code guarded by the annotated checks may
         * use APIs of that level.
         */
        fun isApi31AndMore(): Boolean {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            }

        fun isApi33AndMore(): Boolean {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            }

        @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.N)
        fun isApi24AndMore(): Boolean {
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            }

        @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.M)
        fun isApi23AndMore(): Boolean {
                return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            }

        fun isApi26AndMore(): Boolean {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            }

        fun isApi28AndMore(): Boolean {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            }

        fun isApi29AndMore(): Boolean {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            }

        fun isApi30AndMore(): Boolean {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            }

        /**
         * Null means the state is unknown, because no PowerManager was found or the call failed;
         * otherwise it reports whether the device is interactive.
         */
        val isScreenOn: Boolean?
            get() {
                try {
                    val powerManager = AndroidUtils.getAppContext().getSystemService(Context.POWER_SERVICE) as? PowerManager
                    if (powerManager != null) {
                        return powerManager.isInteractive
                    }
                } catch (e: Throwable) {
                    logE(TAG, "ERROR!!! isScreenOn()", e)
                }
                return null
            }

        /**
         * Walks every service from getRunningServices and matches on the fully qualified class
         * name; any error gives false.
         */
        fun isServiceRunning(serviceClass: Class<*>): Boolean {
            try {
                val manager = AndroidUtils.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceClass.name == service.service.className) {
                        return true
                    }
                }
            } catch (e: Throwable) {
                logE(LockAppsTools.TAG, "isServiceRunning error: ", e)
            }
            return false
        }

        /**
         * Both bounds are placed on the current day, so the result is true only when from is
         * earlier than to and now lies strictly between them. For example, "09:00" to "17:00"
         * gives true at 12:00 and false at 18:00.
         */
        fun isTimeNowInRange(from: String, to: String): Boolean {
            val timeNow: Calendar = Calendar.getInstance()
            val timeFrom = getToday(AndroidUtils.getAppContext(), timeNow, from)
            val timeTo = getToday(AndroidUtils.getAppContext(), timeNow, to)

            return timeNow.time.after(timeFrom.time) && timeNow.time.before(timeTo.time)
        }

        /**
         * Messages longer than 2000 characters are written in 2000-character chunks through
         * recursion, so a 4500-character message becomes three entries of 2000, 2000 and 500
         * characters. A null tag or message writes an error line instead.
         */
        fun log(tag: String?, msg: String?) {
            if (BuildFlags.isLogEnabled()) {
                try {
                    if (tag != null && msg != null) {
                        if (msg.length > 2000) {
                            val maxLogSize = 2000
                            val sub = msg.substring(0, maxLogSize)
                            Log.d(tag, sub)
                            log(tag, msg.substring(maxLogSize))
                        } else {
                            Log.d(tag, msg)
                        }
                    } else {
                        Log.e(TAG, "Method log(null, null)")
                    }
                } catch (ignore: Throwable) {
                }
            }
        }

        /**
         * UnknownHostException is ignored entirely, so network outages create no crash reports.
         * Otherwise the error is logged locally, any pending breadcrumb is sent with its elapsed
         * milliseconds and then cleared, and the "tag__msg" text is logged before the exception is
         * recorded.
         */
        fun logCrash(tag: String, msg: String, tw: Throwable) {
            try {
                if (tw is UnknownHostException) {
                    return
                } else {
                    logE(tag, msg, tw)
                    if (lastLogForCrashlytics.isNotEmpty()) {
                        AndroidUtils.getCrashReporter().log("$lastLogForCrashlytics " + (System.currentTimeMillis() - lastTimeLogForCrashlytics))
                        synchronized(lockObject) {
                            lastLogForCrashlytics = ""
                        }
                    }
                    AndroidUtils.getCrashReporter().log("${tag}__${msg}")
                    AndroidUtils.getCrashReporter().recordException(tw)
                }
            } catch (th: Throwable) {
                // Errors inside the reporting path go only to Logcat, so logCrash itself never
                // throws.
                Log.e(TAG, "ERROR!!! logCrash()", th)
            }
        }

        /**
         * Uses the same 2000-character chunking as log. Here the first chunk is written without
         * the throwable and the rest goes through the two-argument logE, so the stack trace is
         * printed only for messages up to 2000 characters.
         */
        fun logE(tag: String?, msg: String?, tw: Throwable?) {
            if (BuildFlags.isLogEnabled()) {
                try {
                    if (tag != null && msg != null && tw != null) {
                        if (msg.length > 2000) {
                            val maxLogSize = 2000
                            val sub = msg.substring(0, maxLogSize)
                            Log.e(tag, sub)
                            logE(tag, msg.substring(maxLogSize))
                        } else {
                            Log.e(tag, msg, tw)
                        }
                    } else {
                        Log.e(TAG, "Method logE(null, null, null)")
                    }
                } catch (th: Throwable) {
                    Log.e(TAG, "Method logE() crash!", th)
                }
            }
        }

        /**
         * Error-level version of log that takes no throwable, with the same chunking and the same
         * check for a null tag or message.
         */
        fun logE(tag: String?, msg: String?) {
            if (BuildFlags.isLogEnabled()) {
                try {
                    if (tag != null && msg != null) {
                        if (msg.length > 2000) {
                            val maxLogSize = 2000
                            val sub = msg.substring(0, maxLogSize)
                            Log.e(tag, sub)
                            logE(tag, msg.substring(maxLogSize))
                        } else {
                            Log.e(tag, msg)
                        }
                    } else {
                        Log.e(TAG, "Method log(null, null)")
                    }
                } catch (ignore: Throwable) {
                }
            }
        }

        /**
         * Info-level version of log with the same chunking and null handling.
         */
        fun logI(tag: String?, msg: String?) {
            if (BuildFlags.isLogEnabled()) {
                try {
                    if (tag != null && msg != null) {
                        if (msg.length > 2000) {
                            val maxLogSize = 2000
                            val sub = msg.substring(0, maxLogSize)
                            Log.i(tag, sub)
                            logI(tag, msg.substring(maxLogSize))
                        } else {
                            Log.i(tag, msg)
                        }
                    } else {
                        Log.e(TAG, "Method log(null, null)")
                    }
                } catch (ignore: Throwable) {
                }
            }
        }

        /**
         * Warning-level version of the three-argument logE. Messages longer than 2000 characters
         * continue through the two-argument logW.
         */
        fun logW(tag: String?, msg: String?, tw: Throwable?) {
            if (BuildFlags.isLogEnabled()) {
                try {
                    if (tag != null && msg != null && tw != null) {
                        if (msg.length > 2000) {
                            val maxLogSize = 2000
                            val sub = msg.substring(0, maxLogSize)
                            Log.w(tag, sub)
                            logW(tag, msg.substring(maxLogSize))
                        } else {
                            Log.w(tag, msg, tw)
                        }
                    } else {
                        Log.e(TAG, "Method logE(null, null, null)")
                    }
                } catch (th: Throwable) {
                    Log.e(TAG, "Method logE() crash!", th)
                }
            }
        }

        /**
         * Warning-level version of log that takes no throwable; errors while logging are written
         * to Logcat under TAG.
         */
        fun logW(tag: String?, msg: String?) {
            if (BuildFlags.isLogEnabled()) {
                try {
                    if (tag != null && msg != null) {
                        if (msg.length > 2000) {
                            val maxLogSize = 2000
                            val sub = msg.substring(0, maxLogSize)
                            Log.w(tag, sub)
                            logW(tag, msg.substring(maxLogSize))
                        } else {
                            Log.w(tag, msg)
                        }
                    } else {
                        Log.e(TAG, "Method log(null, null)")
                    }
                } catch (e: Throwable) {
                    Log.e(TAG, "Method logE() crash!", e)
                }
            }
        }

        @Suppress("DEPRECATION")
        fun appQueryIntentActivities(intent: Intent, flags: Int): MutableList<ResolveInfo> {
            if (isApi33AndMore()) {
                return AndroidUtils.getAppContext().packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flags.toLong()))
            } else {
                return AndroidUtils.getAppContext().packageManager.queryIntentActivities(intent, flags)
            }
        }

        @Suppress("DEPRECATION")
        fun appResolveActivity(ctx: Context, intent: Intent, flags: Int): ResolveInfo? {
            return if (isApi33AndMore()) {
                ctx.packageManager.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(flags.toLong()))
            } else {
                ctx.packageManager.resolveActivity(intent, flags)
            }
        }

        /**
         * With MATCH_DEFAULT_ONLY, only activities that accept the default category count. Errors
         * give false.
         */
        fun isIntentAvailable(manager: PackageManager = AndroidUtils.getPackageManager(), intent: Intent): Boolean {
            try {
                val list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                return list.isNotEmpty()
            } catch (ignore: Throwable) {
            }
            return false
        }

        fun openApplicationSettings(target: Any?, requestCode: Int, packageName: String = AndroidUtils.getAppContext().packageName) {
            // Opens the system details screen for the package, which is this app unless
            // packageName is given; the request code is used only when the target is an Activity
            // or a Fragment.
            startActivityForResult(target, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:$packageName")
            ), requestCode)
        }

        fun openPlayMarketApp(target: Any?, packageName: String, requestCode: Int, openAsNewTask: Boolean = false): Boolean {
            // The https address is used when the market address can't be opened.
            try {
                with(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
                ) {
                    if (openAsNewTask) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // startActivityForResult reports failure by returning false, so the throw
                    // turns that false into the same catch path as a thrown exception, and the web
                    // fallback runs in both cases.
                    if (startActivityForResult(target, this, requestCode)) return true
                    throw ActivityNotFoundException(dataString)
                }
            } catch (ignore: Throwable) {
                with(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
                ) {
                    if (openAsNewTask) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // The result of the web attempt is returned as it is, so false means neither
                    // address could be opened.
                    return startActivityForResult(target, this, requestCode)
                }
            }
        }

        fun openUrl(context: Context, url: String, requestCode: Int = -1) {
            try {
                // A result is requested only when a request code is given and the context is an
                // Activity; in all other cases the page is just started. FLAG_ACTIVITY_NEW_TASK is
                // set in both branches, so a non-Activity context can start it.
                if (requestCode != -1 && context is Activity) {
                    context.startActivityForResult(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), requestCode)
                } else {
                    context.startActivity(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            } catch (e: Throwable) {
                logE(TAG, "ERROR!!! openUrl($url)", e)
            }
        }

        fun runInNewThread(runnable: Runnable): Thread {
            // Starts the runnable at once on a new unnamed thread and returns that thread, so
            // callers can join it or interrupt it.
            val thread = Thread(runnable)
            thread.start()
            return thread
        }

        fun runDelayed(delay: Long, run: () -> Unit) {
            // Each call starts its own thread. Because sleep swallows interruption, an interrupted
            // wait still runs the action early; errors thrown by the action are only logged.
            Thread {
                try {
                    sleep(delay)
                    run()
                } catch (e: Throwable) {
                    logE(TAG, "runDelayed error: ", e)
                }
            }.start()
        }

        /**
         * Returns the toast kept in the field. When checkCanShowToast refuses, no new toast is
         * made and the earlier one is returned, and when showing fails the result is null.
         */
        fun showToast(text: String, longDuration: Boolean = false): Toast? {
            log(TAG, "showToast(\"$text\", $longDuration)")
            try {
                if (Tools.checkCanShowToast()) {
                    toast = Toast.makeText(AndroidUtils.getAppContext(), text,
                        if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
                    toast?.show()
                }
            } catch (ignore: Throwable) {
                toast = null
            }
            return toast
        }

        /**
         * An interruption ends the wait early and is not passed on to the caller.
         */
        fun sleep(millis: Long) {
            try {
                Thread.sleep(millis)
            } catch (ignore: InterruptedException) {
            }
        }

        /**
         * A Fragment uses the launcher when one is given, which makes requestCode unused, and
         * otherwise its own startActivityForResult. An Activity gets a result call, a plain
         * Context only starts the activity with no result, and any other target, including null,
         * gives false. Activity is checked before Context because every Activity is also a
         * Context. An exception, such as ActivityNotFoundException, is logged and gives false.
         */
        fun startActivityForResult(target: Any?, intent: Intent, requestCode: Int, activityResultLauncher: ActivityResultLauncher<Intent>? = null): Boolean {
            try {
                when (target) {
                    is Fragment -> activityResultLauncher?.launch(intent) ?: target.startActivityForResult(intent, requestCode)
                    is Activity -> target.startActivityForResult(intent, requestCode)
                    is Context -> target.startActivity(intent)
                    else -> return false
                }
                return true
            } catch (e: Throwable) {
                logCrash(TAG, "ERROR!!! startActivityForResult($requestCode)", e)
            }
            return false
        }

        /**
         * Time is wall-clock epoch milliseconds for RTC_WAKEUP, and setAndAllowWhileIdle lets the
         * alarm fire in Doze. When no AlarmManager is found, a new Throwable is logged so the
         * report still has a stack trace.
         */
        fun startAlarm(ctx: Context, time: Long, intent: PendingIntent) {
            log(TAG, "setAlarm($time)")
            try {
                (ctx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)
                    ?.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, intent)
                    ?:
                    logCrash(TAG, "ERROR!!! setAlarm($time), AlarmManager == null", Throwable())
            } catch (e: Throwable) {
                logCrash(TAG, "ERROR!!! setAlarm()", e)
            }
        }

        fun startBroadcast(context: Context, time: Long, intent: Intent, requestCode: Int) {
            logI(TAG, "sendBroadcast($time)")
            try {
                // A time of 0 sends the broadcast at once. Any other value schedules it through a
                // PendingIntent, where FLAG_CANCEL_CURRENT replaces an earlier pending broadcast
                // with the same request code and an equal intent.
                if (time == 0L) {
                    context.sendBroadcast(intent)
                } else {
                    (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
                        .setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(
                            context, requestCode, intent,
                            getFlagsForPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT))
                        )
                }
            } catch (e: Throwable) {
                logCrash(TAG, "ERROR!!! startBroadcastNotification()", e)
            }
        }

        fun startBroadcastNow(ctx: Context, cls: Class<*>, actionName: String) {
            // Builds an explicit intent for cls with the given action and sends it at once,
            // because startBroadcast treats time 0 as immediate.
            val intent = Intent(actionName).setClass(ctx, cls)
            startBroadcast(ctx, 0, intent,0)
        }

        fun startGoogleAccountsPicker(target: Any?, requestCode: Int) {
            // Lists only accounts of type "com.google". The fourth argument, true, makes the
            // chooser appear even when only one such account exists.
            val intent = AccountPicker.newChooseAccountIntent(null, null,
                arrayOf("com.google"), true, null,
                null, null, null
            )
            startActivityForResult(target, intent, requestCode)
        }

        fun trackEvent(activity: Activity?, eventName: String?, params: Bundle?) {
            // Nothing is sent when the event name or the params are null.
            if (eventName == null || params == null) {
                return
            }
            try {
                with(AndroidUtils.getAnalytics()) {
                    // Copies the "screenName" extra, or an empty string when it is missing, into
                    // the SCREEN_NAME parameter. The current screen is set only when an activity
                    // is given and the name is not empty.
                    params.getString("screenName", "").also { it ->
                        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, it)
                        if (activity != null && it.isNotEmpty()) {
                            setCurrentScreen(activity, it, null)
                        }
                    }
                    logEvent(eventName, params)
                }
            } catch (th: Throwable) {
                logCrash(TAG, "ERROR!!! trackEvent()", th)
            }
        }

        /**
         * Sends the event unchanged, with no screen handling; errors go through logCrash.
         */
        fun trackEvent(action: String, params: Bundle) {
            try {
                AndroidUtils.getAnalytics().logEvent(action, params)
            } catch (th: Throwable) {
                logCrash(TAG, "ERROR!!! trackEvent()", th)
            }
        }

        private val timeInstallApp: Long
            get() {
                // Reads the first install time of one fixed package name; there is no try block,
                // so a failed lookup throws to the caller.
                return AndroidUtils.getPackageManager().getPackageInfo("pro.applock", 0)
                    .firstInstallTime
            }

        val countTimeAfterInstallApp: Long
            get() {
                // Milliseconds since that install, worked out by timeBackFromNow.
                return timeBackFromNow(timeInstallApp)
            }

        fun timeBackFromNow(countBackTime: Long): Long {
            // For example, with a current time of 10,000 ms and countBackTime 4,000 ms the result
            // is 6,000; a future time gives a negative value.
            return System.currentTimeMillis() - countBackTime
        }
    }
}
