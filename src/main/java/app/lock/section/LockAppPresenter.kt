/*
 * Presenter for the app-lock screen: it loads the app list and its icons into the view, saves each
 * lock toggle to the lock database, and drives the defense switch, key entry, permission requests
 * and two one-time tutorials. On attach, loadApps posts the list and then registers for icon
 * updates. On resume, the key type and key feed updateState, which computes a LockStep and asks
 * the view to redraw. Turning defense on runs a permission request, and its result refreshes the
 * lock status. The needEnterKey flag is set again in onPause and cleared by key entry or a return
 * from permission or settings screens; resumed controls whether the delayed tutorial may appear.
 */
package app.lock.section

import android.annotation.SuppressLint
import android.text.format.DateUtils
import app.applist.GetLockAppListTask
import app.base.BasePresenter
import code.data.LockAppItem
import code.data.LockType
import code.data.database.key.LockKeyDBRepository
import code.data.database.lock.LockDB
import code.data.database.lock.LockDBRepository
import code.data.database.stage.DefenseStageDBRepository
import code.jobs.services.LockAppUsageStatsService
import code.utils.tools.LockAppsTools
import code.utils.tools.Tools
import app.analytics.RequestCode
import app.stage.StageHandler
import app.apps.AppsIconTask
import app.permission.Permission
import app.permission.PermissionRequestCode
import app.permission.PermissionRequester
import app.permission.PermissionType
import app.prefs.AndroidUtils
import app.prefs.AppPrefs
import pro.applock.R
import app.notifications.RatingManager
import app.tutorial.applock.TutorialStep
import eu.davidea.flexibleadapter.items.IFlexible
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The repositories are used only through async calls or LockAppsTools helpers, and no state is
 * kept outside the fields below.
 */
class LockAppPresenter(
    private val lockRepository: LockDBRepository,
    private val appsIconTask: AppsIconTask<IFlexible<*>>,
    private val getLockAppListTask: GetLockAppListTask,
    private val lockKeyDBRepository: LockKeyDBRepository,
    private val defenseStageDBRepository: DefenseStageDBRepository
) : BasePresenter<LockView>(), LockPresenter {

    /**
     * Must be assigned before updateState's create-tutorial callback runs, because
     * showCreateTutorial reads it and an unassigned lateinit throws.
     */
    lateinit var createTutorial: StageHandler
    /**
     * Set by each loadApps result; showTutorial starts its timer only when the last loaded list
     * was not empty.
     */
    private var hasApps = false
    private var defenseEnabled = false // The current state of defense
    /**
     * Written only in the permission callbacks; the lock status shows as active only when this is
     * true and the lock service is running.
     */
    private var allPermissionsGranted = false
    /**
     * True between onResume and onPause; the delayed tutorial checks it when its timer fires.
     */
    private var resumed = false
    private var checkingPermissions = false

    private var tutorialShowing: Boolean = false
    /**
     * Must be assigned before showAppLockTutorial runs.
     */
    lateinit var tutorial: TutorialStep

    // ================================================================
    //  PROPERTIES
    // ================================================================

    private var needEnterKey = true
    /**
     * getStep returns this value until updateState or onKeyEntered recomputes it.
     */
    private var currentState = LockStep.SET_FINGERPRINT
    private var fingerprintEnabled = true

    /**
     * Builds six candidate permissions, each with the reason text shown to the user, and passes
     * them through PermissionRequester.filterNotGranted; startCheckPermissions gives the result to
     * setPermissions.
     */
    private fun getRequiredPermissions(): Array<out Permission> {
        return PermissionRequester.filterNotGranted(
            AndroidUtils.getAppContext(),
            PermissionType.START_ACTIVITY_FROM_BACKGROUND.makePermission(
                AndroidUtils.getString(R.string.start_activity_from_background_permission_reason)
            ),
            PermissionType.XIAOMI_AUTO_START.makePermission(AndroidUtils.getFormattedString(R.string.dialog_message_autostart,
                AndroidUtils.getString(R.string.text_app_lock))),
            PermissionType.POST_NOTIFICATIONS.makePermission(
                AndroidUtils.getFormattedString(R.string.post_notification_permission_message, Tools.getAndroidVersionCode())),
            PermissionType.OVERLAY.makePermission(AndroidUtils.getString(R.string.pip_or_overlay_permission_reason)),
            PermissionType.BATTERY.makePermission(AndroidUtils.getString(R.string.power_permission_message)),
            PermissionType.STATISTICS.makePermission(AndroidUtils.getString(R.string.graph_key_text)),
        )
    }

    // ================================================================
    //  PRESENTER
    // ================================================================

    override fun setLockItem(item: LockAppItem?) {
        // A null item is ignored, including the rating prompt.
        item?.also {
            RatingManager.controller.tryShowRatingAfterSwitchApp()
            // selected already holds the new toggle state, so true inserts a row for the package
            // and false deletes it.
            if (item.selected) {
                val lockDB = LockDB(lockedAppPackage = item.process.appPackage)
                // Database work runs on the io scheduler and results arrive on the main thread, so
                // the callbacks can touch the view.
                lockRepository.addAsync(lockDB)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { onLockAdded(it) },
                        { onLockAddError(item, it) }
                    )
            } else {
                // Deletion is keyed only by package name.
                lockRepository.deleteAsync(item.process.appPackage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { onLockDeleted(it) },
                        { onLockDeleteError(it) }
                    )
            }
        }
    }

    override fun onDefenseSwitched(enabled: Boolean) {
        Tools.log(logTag, "processChangeLock($enabled)")

        // Saved before branching, so switching off also stops the usage stats service inside
        // setDefenseEnabled.
        setDefenseEnabled(enabled)

        if (enabled) {
            // Cleared so a pending tutorial timer will not show the tutorial until the next onResume
            // sets this back to true.
            resumed = false
            startCheckPermissions()
        } else {
            // On disable, the status is set to false/false directly, without reading the stored
            // defense flag.
            view?.setLockStatus(false, false)
        }
    }

    override fun setNeedEnterKey(enabled: Boolean) {
        Tools.log(logTag, "setNeedEnterKey($enabled)")
        needEnterKey = enabled
    }

    override fun onViewAttached() {
        super.onViewAttached()
        loadApps(false)

        // Coming back from the permission screen counts as already authenticated.
        view?.takeIf {
            it.isBackFromPermissionScreen
        }?.also {
            setNeedEnterKey(false)
        }
    }

    override fun onKeyEntered(enabled: Boolean) {
        Tools.log(logTag, "enteredKey($enabled)")

        if (enabled) {
            needEnterKey = false

            // The callback's argument is the stored defense flag.
            LockAppsTools.getIsDefenceEnabled(defenseStageDBRepository) {
                view?.setLockStatus(allPermissionsGranted && LockAppsTools.isLockAppServiceRunning(), it)

                if (it) {
                    view?.also {
                        // Here it is the view; this getCurrentState call omits the fingerprint
                        // flag that updateState passes.
                        currentState = LockAppsTools.getCurrentState(needEnterKey, it.lockType)

                        if (currentState == LockStep.ALL_READY) {
                            // Permissions are requested automatically only after both tutorials
                            // have been shown or disabled.
                            if (!AppPrefs.isTutorialAppLock() && !AppPrefs.isTutorialAppLockCreate()) {
                                startCheckPermissions()
                            }
                        }
                    }
                }
            }

            // Runs right after the defense lookup starts, so the view redraws with needEnterKey
            // now false without waiting for that callback.
            view?.let { updateState(it.lockType, it.password, fingerprintEnabled) }
        }
    }

    override fun onResume() {
        Tools.log(logTag, "onResume()")

        super.onResume()

        resumed = true

        // When viewLifecycle reports a return from settings, key entry is skipped and the lock
        // status is reloaded.
        viewLifecycle?.takeIf { it.consumeSettingsReturn() }?.also {
            setNeedEnterKey(false)
            updateLockState()
        }

        view?.also {
            // With LockType.NONE on the view, the key type and key are read from
            // lockKeyDBRepository and stored on the view before updateState; otherwise the stored
            // values are used.
            if (it.lockType === LockType.NONE) {
                LockAppsTools.getKeyTypeAndLockKey(lockKeyDBRepository) { lockType, value ->
                    it.lockType = lockType
                    it.password = value
                    updateState(lockType, value, fingerprintEnabled)
                }
            } else {
                updateState(it.lockType, it.password, fingerprintEnabled)
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Any return to the screen requires the key again unless onKeyEntered(true) or
        // setNeedEnterKey(false) clears this flag.
        needEnterKey = true

        resumed = false
    }

    override fun onDestroy() {
        // Cancelled first so no new icon results are posted while observers are removed.
        appsIconTask.cancel()
        // Observers registered in loadApps are removed here, after the icon task is cancelled.
        view?.lifecycleOwner?.also { appsIconTask.liveData().removeObservers(it) }
        super.onDestroy()
    }

    override fun getStep(): LockStep {
        return currentState
    }

    override fun updateState(keyType: LockType, key: String, fingerprintEnabled: Boolean) {
        // Only the key type is logged; the key is masked as ***.
        Tools.log(logTag, "updateState(needEnterKey = $needEnterKey $keyType ***)")

        this.fingerprintEnabled = fingerprintEnabled
        // Stored so onResume and onKeyEntered pass the last value given here; it starts as true.
        currentState = LockAppsTools.getCurrentState(needEnterKey, keyType, fingerprintEnabled)

        // Each callback checks its tutorial preference when the view invokes it, not when
        // updateState is called.
        view?.updateStateView(
            currentState,
            key,
            { if (AppPrefs.isTutorialAppLock()) showTutorial(key) },
            { if (AppPrefs.isTutorialAppLockCreate()) showCreateTutorial() })
    }

    private fun setDefenseEnabled(defense: Boolean) {
        Tools.log(logTag, "setIsDefenseEnabled($defense)")

        defenseEnabled = defense

        // Only stopping happens here; the service is started only after permissions are granted in
        // startCheckPermissions.
        if (!defense) {
            LockAppUsageStatsService.stopService(AndroidUtils.getAppContext())
        }

        LockAppsTools.saveIsDefenseEnabled(defenseStageDBRepository, defenseEnabled)
    }

    @SuppressLint("CheckResult")
    override fun loadApps(refresh: Boolean) {
        Tools.log(logTag, "loadAllApps(withPreview = $refresh)")

        view?.showLoading()

        // Both the list result and the icon results replace the view's list; the second argument
        // to updateLockList tells them apart.
        getLockAppListTask.load(refresh) { items ->
            Tools.log(logTag, "getAppsTask result: " + items.size)
            view?.updateLockList(items, false)
            view?.hideLoading()
            hasApps = !items.isEmpty()

            // A refresh reloads only the list; the icon observer and the icon task are set up only
            // for a non-refresh load.
            if (!refresh) {
                view?.lifecycleOwner?.also { lifecycle ->
                    appsIconTask.liveData().observe(lifecycle,
                        { list ->
                            try {
                                view?.also {
                                    it.updateLockList(list, true)
                                    it.hideLoading()
                                }
                            } catch (e: Throwable) {
                                Tools.logE(logTag, "!!ERROR loadAllApps()", e)
                            }
                        })
                }

                // The loaded items are passed with true, and icon results come back through the
                // LiveData observed above.
                appsIconTask.start(Pair(items, true))
            }
        }
    }

    private fun startCheckPermissions() {
        Tools.log(logTag, "startCheckPermissions()")

        checkingPermissions = true

        // The trailing lambda calls this method again, so the request is retried through the same
        // path.
        viewLifecycle?.setup(
            RequestCode.MAIN_ACTIVITY, PermissionRequestCode.APP_LOCK_PERMISSION_REQUEST_LOGIC_CODE
        ) {
            startCheckPermissions()
        }?.setPermissions(*getRequiredPermissions())?.requestAll(
            onGranted = {
                Tools.log(logTag, "onGranted")
                checkingPermissions = false

                if (!LockAppsTools.isLockAppServiceRunning()) {
                    // The service is started only if it is not already running, with an empty
                    // string argument.
                    view?.context?.also { LockAppUsageStatsService.startService(it, "") }
                }

                allPermissionsGranted = true
                AppPrefs.setGetAllPermission(true)
                updateLockState()

                if (AppPrefs.getSessionNumber() == 0L) {
                    // A session number of 0 is raised to 1 once all permissions are granted; other
                    // values are kept.
                    AppPrefs.saveSessionNumber(1L)
                }
            },
            onDenied = {
                Tools.log(logTag, "onDenied")
                checkingPermissions = false
                allPermissionsGranted = false
                AppPrefs.setGetAllPermission(false)

                updateLockState()
            })
    }

    // ================================================================
    //  OTHER
    // ================================================================

    private fun showCreateTutorial() {
        Tools.log(logTag, "tryToShowCreateTutorial")
        // The preference is disabled right after showing, so the create tutorial appears at most
        // once.
        createTutorial.show(view?.lockViewProvider)
        AppPrefs.disableTutorialAppLockCreate()
    }

    private fun showTutorial(key: String) {
        // tutorialShowing prevents a second timer; showAppLockTutorial and onTutorialError reset it.
        if (hasApps && !tutorialShowing) {
            Tools.log(logTag, "tryToShowTutorial()")
            tutorialShowing = true
            // Emits a single 1, sleeps one second on an io thread, then calls back on the main
            // thread, where onTutorialTimerDone shows the tutorial only if the screen is still
            // resumed.
            CompositeDisposable().add(
                Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .doOnNext { delayOneSecond(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { onTutorialTimerDone(it) },
                        { onTutorialError(it) }
                    )
            )
        }
        // Runs whether or not a timer was started, and passes null callbacks so this redraw cannot
        // trigger either tutorial again.
        view?.updateStateView(currentState, key, null, null)
    }

    override fun showAppLockTutorial() {
        tutorialShowing = false
        // The preference is disabled after showing, so later updateState calls no longer trigger
        // this tutorial.
        tutorial.showTutorial(view?.tutorialHost)
        AppPrefs.disableTutorialAppLock()
        view?.scrollToTop()
    }

    private fun updateLockState() {
        // The service state is logged here and read again inside the callback, so the two values
        // can differ.
        Tools.log(logTag, "isGetAllPermission = $allPermissionsGranted, isLockAppServiceRunning = ${LockAppsTools.isLockAppServiceRunning()}")
        LockAppsTools.getIsDefenceEnabled(defenseStageDBRepository) {
            view?.setLockStatus(allPermissionsGranted && LockAppsTools.isLockAppServiceRunning(), it)
        }
    }

    private fun onLockAdded(id: Long?) {
        // Adding and deleting both tell the service to reload its list of locked apps.
        LockAppUsageStatsService.sendNeedUpdateListApps(view?.context)
    }

    private fun onLockAddError(item: LockAppItem, e: Throwable) {
        Tools.logE(logTag, "lockRepository.addAsync()", e)
        // Setting selected back to false lets the item show unlocked again once the view redraws.
        item.selected = false // set back because we weren't able to add this process to the DB
    }

    private fun onLockDeleted(id: Int?) {
        LockAppUsageStatsService.sendNeedUpdateListApps(view?.context)
    }

    private fun onLockDeleteError(e: Throwable) {
        Tools.logE(logTag, "lockRepository.deleteAsync", e)
    }

    private fun onTutorialTimerDone(id: Int?) {
        // If onPause ran during the one-second delay, the tutorial is not shown.
        if (resumed) {
            showAppLockTutorial()
        }
    }

    private fun onTutorialError(e: Throwable) {
        tutorialShowing = false
        Tools.logE(logTag, "tryToShowTutorial error", e)
    }

    private fun delayOneSecond(id: Int?) {
        // Blocks the calling io thread for 1000 ms.
        Tools.sleep(DateUtils.SECOND_IN_MILLIS)
    }

    /**
     * Lets the view reach the key repository without holding its own reference.
     */
    override fun getLockKeyRepository(): LockKeyDBRepository = lockKeyDBRepository
}
