package app.applist

import app.prefs.AndroidUtils
import code.data.LockAppItem
import code.data.database.app.AppDB
import code.data.database.app.AppDBRepository
import code.data.database.lock.LockDBRepository
import code.data.lockapp.LockAppInfo
import code.utils.tools.StorageTools
import code.utils.tools.Tools
import eu.davidea.flexibleadapter.items.IFlexible
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * Builds the list of apps that can be locked: one LockAppInfo per launchable installed app, marked
 * selected when its package is in the lock table. Locked apps come first, each group by name.
 */
class GetLockAppListTask(
    private val lockRepository: LockDBRepository,
    private val appRepository: AppDBRepository
) {

    private val tag = GetLockAppListTask::class.java.simpleName

    /**
     * Reads on an io thread and delivers on the main thread. refresh reads the installed apps from
     * the PackageManager; otherwise the stored apps table is used while it has rows.
     */
    fun load(refresh: Boolean, callBack: (List<IFlexible<*>>) -> Unit) {
        Observable.fromCallable { getLockAppList(refresh) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ items ->
                callBack(items)
            }, { error ->
                Tools.logE(tag, "load($refresh) ERROR:", error)
            })
    }

    private fun getLockAppList(refresh: Boolean): List<IFlexible<*>> {
        var apps: List<AppDB> = if (refresh) listOf() else appRepository.getAll().filter { it.dateDeleted == 0L }
        if (apps.isEmpty()) {
            apps = StorageTools.getAllApps(AndroidUtils.getPackageManager())
        }
        val lockedPackages = lockRepository.getAllPackageNames().toHashSet()
        return apps
            .map { LockAppInfo(LockAppItem(it.toProcessInfo(), lockedPackages.contains(it.packageName))) }
            .sortedBy { it.model.process.appName.lowercase(Locale.ROOT) }
            .sorted()
    }
}
