/*
 * Watches the platform usage-event log on a background thread and opens the lock screen when the
 * newest resumed app is in the locked-package list. onStartCommand enters the foreground, loads
 * the locked package list and the lock key from Room via RxJava (results applied on the main
 * thread), and starts one worker running monitorLoop. Each pass reduces the last two seconds of
 * events to one per package, checks whether the currently guarded app has been left, and then
 * picks the newest resumed package from another app. Broadcast receivers registered in onCreate
 * update the key, the list and the lock-screen flags; these fields are written on the main thread
 * and read by the worker thread.
 */
package code.jobs.services

import android.annotation.SuppressLint
import android.app.Service
import android.app.usage.UsageEvents
import android.app.usage.UsageEvents.Event.ACTIVITY_PAUSED
import android.app.usage.UsageEvents.Event.ACTIVITY_RESUMED
import android.app.usage.UsageEvents.Event.ACTIVITY_STOPPED
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import androidx.core.content.ContextCompat

import code.LockApp
import code.data.LockType
import code.data.UserEvent
import code.data.database.AppDatabase
import code.data.database.key.LockKeyDBRepository
import code.data.database.lock.LockDBRepository
import code.ui.main_section_applock.LockNewActivity
import code.utils.tools.Tools

import app.notifications.AppNotifications
import app.prefs.AndroidUtils
import app.prefs.usageStatsManager

import androidx.room.Room

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Suppress("MemberVisibilityCanBePrivate")
class LockAppUsageStatsService : Service() {

    /**
     * Built lazily by the getters below; both getters build Room on the same "lock.db" file.
     */
    private var lockDBRepository: LockDBRepository? = null
    private var lockKeyDBRepository: LockKeyDBRepository? = null

    private var lastListUpdateTime: Long = 0

    /**
     * True from startLockView until the lock activity reports its status or the screen turns off;
     * while true the guarded package is held, and its STOPPED events are dropped.
     */
    private var lockActivityShown = false
    /**
     * The resumed event that triggered the last lock view; cleared in collectUsageEvents when that
     * package resumes again while no lock screen is shown.
     */
    private var lastProtectedEvent: UserEvent? = null
    /**
     * First step of a two-pass clear: set when the guarded app is paused with no lock shown; the
     * next pass clears protectedPackage unless that app has stopped being paused.
     */
    private var pendingClear = false
    /**
     * Replaced wholesale on the main thread by applyLockedAppsList and read by the monitor thread.
     */
    private val lockedAppPackages = ArrayList<String>()
    /**
     * Package already locked or unlocked in this session, or empty for none; a new lock view opens
     * only when the newest resumed locked package differs from it.
     */
    private var protectedPackage: String = ""
    private var keyType: LockType = LockType.NONE
    private var keyValue: String = ""
    /**
     * Written by onDestroy on the main thread and read on each iteration of monitorLoop, so it is
     * volatile.
     */
    @Volatile
    private var running = true
    private var monitorThread: Thread? = null

    /**
     * Events from these packages, and events with an empty package name, are dropped before any
     * other processing, so they can never become the newest resumed app or clear protectedPackage.
     */
    private val ignoredPackages: List<String> = listOf(
        "com.google.android.packageinstaller",
        "com.android.systemui",
        "com.miui.home",
        ""
    )

    /**
     * Events to suppress, carried from one pass to the next; because the two-second query window
     * overlaps about six passes, the same event shows up repeatedly, and a match here keeps it
     * suppressed.
     */
    private var pendingEvents = ArrayList<UserEvent>()

    /**
     * Errors are only logged, so the lock activity is still opened by startLockView.
     */
    private fun startOverlay() {
        try {
            applicationContext?.also { ctx ->
                OverlayViewService.showStartLockOverview(ctx)
            }
        } catch (th: Throwable) {
            Tools.logE(TAG, "error startOverlay: ", th)
        }
    }

    /**
     * Queries on the io scheduler and applies the list on the main thread; does nothing if the
     * repository getter returns null.
     */
    @SuppressLint("CheckResult")
    private fun loadLockedApps() {
        getLockDBRepository()?.getAllPackageNamesAsync()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe { namesList -> applyLockedAppsList(namesList) }
    }

    /**
     * The empty error handler leaves the previous keyType and keyValue in place when the load
     * fails.
     */
    @SuppressLint("CheckResult")
    private fun loadLockKey() {
        getLockKeyRepository()?.getTypeAndKeyAsync()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ lockKeyPair -> applyLockKey(lockKeyPair) }, { })
    }

    /**
     * Reloads the list from the database rather than reading it from the intent.
     */
    private val updateListReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Tools.log(TAG, "needUpdateListAppsBroadcastReceiver()")
            if (intent == null ||
                "ACTION_NEED_UPDATE_LIST_APPS_M" != intent.action
            ) return
            loadLockedApps()
        }
    }

    private val lockKeyTypeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Tools.log(TAG, "lockKeyTypeBroadcastReceiver onReceive")
            if (intent == null ||
                "ACTION_SEND_LOCK_KEY_TYPE_M" != intent.action
            ) return
            // A missing type extra is passed to LockType.parse as 0; a missing value becomes an
            // empty string.
            keyType = LockType.parse(intent.getIntExtra("EXTRA_LOCK_KEY_TYPE_M", 0))
            keyValue = intent.getStringExtra("EXTRA_LOCK_KEY_VALUE_M") ?: ""
            Tools.log(TAG, "lockKeyTypeBroadcastReceiver lockKeyType=$keyType")
        }
    }

    /**
     * EXTRA_LOCK_APP_STATUS false drops protectedPackage so the same app is locked again when it
     * next resumes; true keeps it, and that app is not locked again while it stays newest.
     */
    private val lockActivityStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Tools.log(TAG, "lockActivityStatusBroadcastReceiver()")
            if (intent == null ||
                "ACTION_SEND_LOCK_ACTIVITY_STATUS" != intent.action
            ) return
            val lockActivityStatus = intent.getBooleanExtra("EXTRA_LOCK_ACTIVITY_STATUS", false)
            val lockAppStatus = intent.getBooleanExtra("EXTRA_LOCK_APP_STATUS", false)
            Tools.log(TAG, "sendLockActivityStatus($lockActivityStatus, $lockAppStatus)")
            lockActivityShown = lockActivityStatus
            if (!lockAppStatus) {
                protectedPackage = ""
            }
        }
    }

    /**
     * Resets both flags so returning to a locked app after the screen comes back on asks for the
     * key again.
     */
    private val screenOffReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Tools.log(TAG, "screenOffBroadcastReceiver()")
            lockActivityShown = false
            protectedPackage = ""
        }
    }

    /**
     * Example pass: A RESUMED at 100 and B RESUMED at 250 arrive and B is in lockedAppPackages
     * with protectedPackage empty; B sorts first, so protectedPackage becomes B and the lock view
     * opens. On the next pass B is still newest but equals protectedPackage, so no second lock
     * opens. If the newest resumed package is not locked, protectedPackage is cleared.
     */
    private fun monitorLoop() {
        while (running) {

            val appsItems = collectUsageEvents()
            Tools.log(TAG, "-start- " + appsItems.size)

            // With no events in the window the flag stays true and the pass changes nothing; it
            // becomes true otherwise only when updateProtectedPackageState has just prepared a
            // clear.
            var shouldClean = true
            if (appsItems.isNotEmpty()) {
                shouldClean = updateProtectedPackageState(appsItems)
            }

            if (!shouldClean) {
                val appsListAll = ArrayList<UserEvent>()
                for (item in appsItems) {
                    val eventType = item.eventType
                    if (eventType == ACTIVITY_RESUMED) {
                        appsListAll.add(item)
                    }
                }

                val appsListFilter = ArrayList<UserEvent>()
                for (item in appsListAll) {
                    // Events from this app (the lock screen itself) must not count as the
                    // foreground app, or showing the lock would clear protectedPackage.
                    if (item.packageName != LockApp.appContext.packageName) {
                        appsListFilter.add(item)
                    }
                }

                appsListFilter.sortedByDescending { item -> item.timeStamp }.also {
                    // the latest resumed app comes first
                    if (it.isNotEmpty()) {
                        Tools.log(TAG, "appsListFilter = ")
                        printEvents(it)
                        Tools.log(TAG, "activeProtectedPkg = $protectedPackage")
                        val packageName = it[0].packageName
                        if (lockedAppPackages.contains(packageName)) {
                            if (protectedPackage != packageName) {
                                protectedPackage = packageName
                                lastProtectedEvent = it[0]
                                startLockView(packageName)
                            }
                        } else {
                            Tools.log(TAG, "1 clear $packageName")
                            protectedPackage = ""
                        }
                    }
                }
            }

            Tools.log(TAG, "-end-")

            // About three passes per second.
            Tools.sleep(333L)
        }
    }

    override fun onCreate() {
        super.onCreate()
        running = true
        registerAppReceiver(updateListReceiver, IntentFilter("ACTION_NEED_UPDATE_LIST_APPS_M"))
        registerAppReceiver(lockKeyTypeReceiver, IntentFilter("ACTION_SEND_LOCK_KEY_TYPE_M"))
        registerAppReceiver(lockActivityStatusReceiver, IntentFilter("ACTION_SEND_LOCK_ACTIVITY_STATUS"))
        // ACTION_SCREEN_OFF is a system broadcast, so it is registered without the not-exported
        // flag.
        registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }

    /**
     * Registered as not exported, so only broadcasts from this app arrive; the companion senders
     * set the package to match.
     */
    private fun registerAppReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Each receiver is unregistered in its own try so one failure does not skip the rest; clearing
     * running ends the loop after its current sleep.
     */
    override fun onDestroy() {
        Tools.log(TAG, "onDestroy")
        try {
            unregisterReceiver(updateListReceiver)
        } catch (ignored: Throwable) {
        }
        try {
            unregisterReceiver(lockKeyTypeReceiver)
        } catch (ignored: Throwable) {
        }
        try {
            unregisterReceiver(lockActivityStatusReceiver)
        } catch (ignored: Throwable) {
        }
        try {
            unregisterReceiver(screenOffReceiver)
        } catch (ignored: Throwable) {
        }
        running = false
        stopSelf()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Tools.log(TAG, "onStartCommand")
        runCatching {
            // Must run early because startService uses startForegroundService on API 26 and above,
            // which requires the service to enter the foreground.
            startForegroundNotification()
            loadLockedApps()
            loadLockKey()
            // One monitor thread per service instance; later start commands only reload.
            if (monitorThread == null) {
                monitorThread = Tools.runInNewThread { monitorLoop() }
            }
        }.onFailure {
            Tools.logE(TAG, "ERROR!!! onStartCommand()", it)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun applyLockedAppsList(list: List<String>) {
        Tools.log(TAG, "updateListNeedLockingApps (" + list.size + ")")
        lockedAppPackages.clear()
        lockedAppPackages.addAll(list)
        lastListUpdateTime = System.currentTimeMillis()
    }

    /**
     * Returns an empty label when the package's application info cannot be found.
     */
    private fun getAppLabel(packageName: String): String {
        val pm = baseContext.packageManager
        val info = Tools.getApplicationInfo(pm, packageName, 0)
        return if (info == null) "" else (pm.getApplicationLabel(info)).toString()
    }

    private fun getLockKeyRepository(): LockKeyDBRepository? {
        if (lockKeyDBRepository == null) {
            lockKeyDBRepository = LockKeyDBRepository(
                Room.databaseBuilder(applicationContext, AppDatabase::class.java, "lock.db")
                    .build().saveDataDBDao()
            )
        }
        return lockKeyDBRepository
    }

    private fun getLockDBRepository(): LockDBRepository? {
        if (lockDBRepository == null) {
            lockDBRepository = LockDBRepository(
                Room.databaseBuilder(applicationContext, AppDatabase::class.java, "lock.db")
                    .build().lockDBDao()
            )
        }
        return lockDBRepository
    }

    /**
     * Returns -1 when no event for the package is in the list.
     */
    private fun indexOfPackage(packageName: String, list: ArrayList<UserEvent>): Int {
        return list.indexOfFirst { packageName == it.packageName }
    }

    private fun isIgnoredPackage(packageName: String): Boolean {
        return ignoredPackages.any { it == packageName }
    }

    // keeps the latest event per package from the last two seconds
    private fun collectUsageEvents(): List<UserEvent> {
        // Per event: skip ignored packages; skip matches of pendingEvents and carry them forward;
        // for the last locked package, a RESUMED with no lock shown forgets lastProtectedEvent and
        // a STOPPED while the lock is shown is dropped. Only RESUMED, PAUSED and STOPPED go into
        // the result, a newer event replacing an older one for the same package.
        val appsList = ArrayList<UserEvent>()

        val endTime = System.currentTimeMillis()
        val startTime = endTime - 2000L

        val pendingList = ArrayList<UserEvent>()
        val queryList = ArrayList<UserEvent>()
        val events = AndroidUtils.getAppContext().usageStatsManager().queryEvents(startTime, endTime)
        // One Event object is refilled by getNextEvent on each iteration.
        val event = UsageEvents.Event()
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            val packageName = event.packageName
            val needIgnore = isIgnoredPackage(packageName)
            if (needIgnore) {
                continue
            }
            var needIgnoreEvent = false
            val iterator = pendingEvents.iterator()
            while (iterator.hasNext()) {
                val userEvent = iterator.next()
                if (userEvent.compare(event)) {
                    needIgnoreEvent = true
                    pendingList.add(userEvent)
                }
            }
            // Copied to a local so the nullable field can be smart-cast.
            val lastProtectedEvent = lastProtectedEvent
            if (lastProtectedEvent != null &&
                event.packageName == lastProtectedEvent.packageName
            ) {
                when (event.eventType) {
                    ACTIVITY_RESUMED -> {
                        if (!lockActivityShown) {
                            this.lastProtectedEvent = null
                        }
                    }
                    ACTIVITY_STOPPED -> {
                        if (lockActivityShown) {
                            Tools.log(TAG, "needIgnore = true")
                            needIgnoreEvent = true
                        }
                    }
                }
            }

            if (needIgnoreEvent) {
                continue
            }

            val userEvent = UserEvent(
                packageName, event.eventType, event.timeStamp, event.className ?: ""
            )
            // Added before the STOPPED check below, so queryList already contains the current
            // event when that check scans it.
            queryList.add(userEvent)

            val index = indexOfPackage(packageName, appsList)
            Tools.log(
                TAG,
                "usageEvent =  " + packageName + " " + event.eventType + " " + event.className + ",  " +
                    event.timeStamp
            )
            if (event.eventType == ACTIVITY_STOPPED ||
                event.eventType == ACTIVITY_RESUMED ||
                event.eventType == ACTIVITY_PAUSED
            ) {

                Tools.log(TAG, "samePackageNumber = $index")
                if (index == -1) {
                    appsList.add(userEvent)
                } else {
                    val appsItem = appsList[index]
                    if (event.timeStamp > appsItem.timeStamp) {
                        // Example: A RESUMED at 100, PAUSED at 200, STOPPED at 300. RESUMED is
                        // added, PAUSED replaces it, and on STOPPED the scan sees RESUMED and
                        // PAUSED before a STOPPED, so the entry stays PAUSED and the stop goes to
                        // pendingList, to be skipped in later passes.
                        if (event.eventType == ACTIVITY_STOPPED) {
                            var resumedFound = false
                            var pausedFound = false
                            var needIgnoreStop = false
                            val queryIterator = queryList.iterator()
                            while (queryIterator.hasNext()) {
                                val item = queryIterator.next()
                                if (item.packageName == event.packageName) {
                                    if (item.eventType == ACTIVITY_RESUMED) {
                                        resumedFound = true
                                    }
                                    if (item.eventType == ACTIVITY_PAUSED) {
                                        pausedFound = true
                                    }
                                    if (resumedFound && pausedFound) {
                                        if (item.eventType == ACTIVITY_STOPPED) {
                                            needIgnoreStop = true
                                            pendingList.add(userEvent)
                                        }
                                    }
                                }
                            }
                            if (!needIgnoreStop) {
                                appsList[index] = userEvent
                            }
                        } else {
                            appsList[index] = userEvent
                        }
                    }
                }
            }
        }
        printEvents(appsList)
        // Replaced rather than merged, so a suppressed event stays suppressed only while it keeps
        // appearing in the query window.
        pendingEvents.clear()
        pendingEvents.addAll(pendingList)
        return appsList
    }

    private fun printEvents(list: List<UserEvent>) {
        for (item in list) {
            item.print(TAG)
        }
    }

    private fun startForegroundNotification() {
        AppNotifications.startForeground { id, notification -> startForeground(id, notification) }
    }

    /**
     * Sets lockActivityShown before the lock activity reports, and clears pendingClear so a clear
     * prepared earlier cannot drop the newly guarded package.
     */
    private fun startLockView(appPackage: String) {
        Tools.logI(TAG, "startLockView($appPackage, $keyType)")
        startOverlay()
        lockActivityShown = true
        pendingClear = false
        LockNewActivity.open(
            baseContext, appPackage, getAppLabel(appPackage), keyType.code, keyValue
        )
    }

    private fun applyLockKey(lockKeyPair: Pair<LockType, String>) {
        keyType = lockKeyPair.first
        keyValue = lockKeyPair.second
    }

    /**
     * Returns true only when the guarded app's event is PAUSED or STOPPED, no lock is shown and
     * this app is not resumed; that prepares a clear and skips the rest of the pass. Trace: pass
     * one sees X paused, so pendingClear is set and true is returned; on pass two, if X is still
     * paused, protectedPackage is cleared; if X resumed instead, pendingClear is reset and X stays
     * guarded. With an empty protectedPackage it returns false.
     */
    private fun updateProtectedPackageState(list: List<UserEvent>): Boolean {
        if (protectedPackage.isNotEmpty()) {
            var protectedPaused = false
            var lockVisible = false
            for (item in list) {
                if (item.packageName == protectedPackage) {
                    // When several events of one package are present, the last one in the list
                    // decides.
                    protectedPaused = item.eventType == ACTIVITY_PAUSED ||
                        item.eventType == ACTIVITY_STOPPED
                } else if (item.packageName == LockApp.appContext.packageName) {
                    lockVisible = item.eventType == ACTIVITY_RESUMED
                }
            }

            if (!protectedPaused) {
                pendingClear = false
            }

            if (pendingClear) {
                Tools.log(TAG, "2 clear $protectedPackage")
                pendingClear = false
                protectedPackage = ""
            }

            if (protectedPaused) {
                if (lockActivityShown) {
                    return false
                } else if (!lockVisible) {
                    Tools.log(TAG, "prepare to clear $protectedPackage")
                    pendingClear = true
                    return true
                }
            }
        }

        return false
    }

    companion object {
        val TAG = "" + LockAppUsageStatsService::class.java.simpleName

        /**
         * Delivered only to this app's package, matching the not-exported receiver; a null context
         * sends nothing.
         */
        fun sendLockActivityStatus(context: Context?, lockActivityStatus: Boolean, lockAppStatus: Boolean) {
            Tools.log(TAG, "sendLockActivityStatus($lockActivityStatus, $lockAppStatus)")
            if (context != null) {
                val intent = Intent("ACTION_SEND_LOCK_ACTIVITY_STATUS")
                intent.putExtra("EXTRA_LOCK_ACTIVITY_STATUS", lockActivityStatus)
                intent.putExtra("EXTRA_LOCK_APP_STATUS", lockAppStatus)
                intent.setPackage(context.packageName)
                context.sendBroadcast(intent)
            }
        }

        /**
         * Pushes a new key type and value straight into a running service without a database
         * reload.
         */
        fun sendLockKeyType(context: Context?, keyType: LockType, keyValue: String) {
            Tools.log(TAG, "sendLockKetType($keyType)")
            if (context != null) {
                val intent = Intent("ACTION_SEND_LOCK_KEY_TYPE_M")
                intent.putExtra("EXTRA_LOCK_KEY_TYPE_M", keyType.code)
                intent.putExtra("EXTRA_LOCK_KEY_VALUE_M", keyValue)
                intent.setPackage(context.packageName)
                context.sendBroadcast(intent)
            }
        }

        /**
         * Triggers a database reload of the locked package list in the running service.
         */
        fun sendNeedUpdateListApps(context: Context?) {
            Tools.log(TAG, "sendNeedUpdateListApps()")
            context?.sendBroadcast(Intent("ACTION_NEED_UPDATE_LIST_APPS_M").setPackage(context.packageName))
        }

        /**
         * The action is set on the intent, but onStartCommand does not read it; start failures are
         * logged instead of thrown.
         */
        fun startService(ctx: Context, actionCommand: String) {
            Tools.log(TAG, "startService($actionCommand)")
            try {
                val intent = Intent(ctx, LockAppUsageStatsService::class.java)
                intent.action = actionCommand
                if (Tools.isApi26AndMore()) {
                    ctx.startForegroundService(intent)
                } else {
                    ctx.startService(intent)
                }
            } catch (th: Throwable) {
                Tools.logCrash(TAG, "ERROR!!! startService($actionCommand)", th)
            }
        }

        /**
         * Returns the platform's result of stopService.
         */
        fun stopService(ctx: Context): Boolean {
            return ctx.stopService(Intent(ctx, LockAppUsageStatsService::class.java))
        }
    }
}
