/*
 * Shows a notification for a newly installed app in the background: enqueue copies fields of the
 * install intent into WorkManager input data, and doWork later, if AppPrefs.isTrueAction() allows,
 * matches the intent's data string against the package names returned by StorageTools.getAllApps
 * and notifies with the first match's name.
 */
package code.jobs.services.workers

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import code.data.database.app.AppDB
import code.utils.tools.StorageTools
import code.utils.tools.Tools
import app.notifications.AppNotifications
import app.prefs.AppPrefs

class OnInstallAppNotificationWorker(
        val context: Context,
        workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    companion object {
        val TAG = OnInstallAppNotificationWorker::class.java.simpleName

        fun getTag() = TAG

        /**
         * The worker sees only this Data, not the intent; a missing EXTRA_UID is stored as -1 and
         * a null data string or scheme is stored as null.
         */
        fun enqueue(intent: Intent) {
            Tools.log(getTag(), "start()")


            //Create data with type
            val inputData = Data.Builder()
                    .putInt("KEY_UID", intent.getIntExtra(Intent.EXTRA_UID, -1))
                    .putString("KEY_DATA_STRING", intent.dataString)
                    .putString("KEY_SCHEME", intent.scheme)
                    .build()
            val requestInit = OneTimeWorkRequest.Builder(OnInstallAppNotificationWorker::class.java)
                    .addTag(OnInstallAppNotificationWorker.getTag())
                    .setInputData(inputData)
                    .build()

            // Uses the no-argument WorkManager.getInstance(), which works on the process-wide
            // default instance; the request runs once.
            WorkManager.getInstance().enqueue(requestInit)

        }
    }


    @SuppressLint("CheckResult")
    override fun doWork(): ListenableWorker.Result {
        Tools.logE(TAG, "doWork()")
        // When isTrueAction() is false the job ends as a success, so WorkManager does not retry it
        // and no notification is shown.
        if (!AppPrefs.isTrueAction())
            return ListenableWorker.Result.success()
        try {

            val dataString = inputData.getString("KEY_DATA_STRING")

            val pm = context.packageManager
            val listApp = StorageTools.getAllApps(pm)

            // The data string is "package:<name>"; the text after the first ':' is compared with
            // package names, and a string without ':' is compared whole.
            val fullPackageApp = dataString?.substringAfter(":")
            val list = arrayListOf<AppDB>()

            listApp.forEach {
                // A null data string leaves fullPackageApp null, so only an app whose packageName
                // is null could match; otherwise the match is exact, e.g. "package:com.x" matches
                // packageName "com.x".
                if (it.packageName == fullPackageApp) {
                    list.add(it)
                }
            }
            // Only the first match is notified; with no match the worker still succeeds.
            if (list.isNotEmpty())
                notifyApp(list[0].name)

        } catch (e: Throwable) {
            // Any exception, including one from the package scan, ends the job as a failure, which
            // WorkManager does not retry.
            Tools.logE(TAG, "ERROR!!! doWork()", e)
            return ListenableWorker.Result.failure()
        }
        return ListenableWorker.Result.success()
    }

    fun notifyApp(name: String) {
        AppNotifications.showAfterInstallAppNotification(context, name)
    }

}
