/*
 * Keeps a stored app table in step with the apps installed on the device: doWork stamps startTime,
 * reads installed apps through StorageTools.getAllApps and hands them to syncApps, which compares
 * them with repository.getAll() by package name. The comparison yields rows to delete, update and
 * add, written with one makeAllChanges call, and every date set during a run uses the same
 * startTime.
 */
package code.jobs.services.workers

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import code.data.database.app.AppDB
import code.data.database.app.AppDBRepository
import code.utils.tools.StorageTools
import code.utils.tools.Tools

/**
 * The repository parameter means the default WorkManager factory, which looks for a (Context,
 * WorkerParameters) constructor, cannot build this worker; a custom WorkerFactory has to supply
 * it.
 */
class ScannerAllAppsWorker(
        val context: Context,
        private val repository: AppDBRepository,
        workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    companion object {
        val TAG = ScannerAllAppsWorker::class.java.simpleName

        fun getTag() = TAG

        fun enqueue() {
            Tools.logE(getTag(), "start()")
            val requestInit = OneTimeWorkRequest.Builder(ScannerAllAppsWorker::class.java)
                    .addTag(TAG)
                    .build()
            WorkManager.getInstance().enqueue(requestInit)
        }
    }

    private var packageManager = context.packageManager

    @SuppressLint("CheckResult")
    override fun doWork(): ListenableWorker.Result {
        Tools.logE(TAG, "START doWork()")
        try {
            // Must be set before syncApps, which reads it for dateDeleted and dateAdded.
            startTime = System.currentTimeMillis()
            syncApps(StorageTools.getAllApps(packageManager))
            Tools.logE(TAG, "FINISH doWork()")
        } catch (e: Throwable) {
            Tools.logE(TAG, "ERROR!!! doWork()", e)
            return ListenableWorker.Result.failure()
        }
        return ListenableWorker.Result.success()
    }

    private var startTime = 0L
    private fun syncApps(listApps: List<AppDB>) {
        val dataBase = repository.getAll()

        // Duplicate package names in the installed list collapse to the last one; entries are
        // removed as database rows match, so whatever remains afterwards is a new app.
        val listWithHashMap = listApps.map { it.packageName to it }.toMap().toMutableMap()
        val listToAdd = arrayListOf<AppDB>()
        val listToDelete = arrayListOf<AppDB>()
        val listToUpdate = arrayListOf<AppDB>()


        for (i in dataBase.indices) {
            val app = dataBase[i]
            val installedApp = listWithHashMap[app.packageName]
            // A match may yield an updated copy from getIfNeedToUpdate; the flag comes from the
            // map removal, so a second database row with the same package name finds nothing and
            // is marked deleted.
            val isHaveInListWithNewApps: Boolean = if (installedApp == null) false
            else {
                val updatedApp = app.getIfNeedToUpdate(installedApp)
                if (updatedApp != null)
                    listToUpdate.add(updatedApp)

                listWithHashMap.remove(app.packageName) != null
            }
            //app was added to the database earlier, but was deleted recently
            if (!isHaveInListWithNewApps) {
                app.dateDeleted = startTime
                listToDelete.add(app)

            }
        }


        //an empty database means this is the first scan
        val justInstall = dataBase.isEmpty()

        // Example: database {a, b}, installed {b, c}: a is marked deleted, b is updated only if
        // getIfNeedToUpdate returns a row, and c is added here.
        for (i in listWithHashMap.entries) {
            val appDB = i.value
            // On the first scan every app gets dateAdded 1 rather than the scan time.
            appDB.dateAdded = if (justInstall) 1 else startTime
            listToAdd.add(appDB)
        }

        repository.makeAllChanges(listToDelete, listToUpdate, listToAdd)

    }


}
