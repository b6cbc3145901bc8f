/*
 * Guards an app-data screen behind the lock key and lets the user clear the app's cache folders or
 * all of its user data. On start it loads the key type and key, derives a lock step from firstOpen
 * and that type through LockAppsTools, and sends the step with the key to the view. A checked PIN
 * clears firstOpen and repeats that, and attaching a view sets firstOpen again. Each clear reports
 * true or false through its callback.
 */
package app.lock

import android.app.ActivityManager
import android.content.Context
import app.base.BasePresenter
import code.data.LockType
import code.data.database.key.LockKeyDBRepository
import code.utils.tools.LockAppsTools
import code.utils.tools.Tools
import app.prefs.AndroidUtils
import app.lock.section.LockStep

/*
Checks the lock key and lets the user clear the app's cache or user data
*/
class ManageAppDataPresenter(
    private val lockKeyRepository: LockKeyDBRepository,
) : BasePresenter<LockView>(),
    LockContract {
    override val logTag: String = ManageAppDataPresenter::class.java.simpleName
    /**
     * True until a checked PIN arrives; reset on every attach so a new view asks for the key
     * again.
     */
    private var firstOpen = true
    private var lockState = LockStep.ALL_READY

    override fun onViewAttached() {
        super.onViewAttached()
        firstOpen = true
    }

    override fun enteredKey(pinChecked: Boolean) {
        Tools.log(logTag, "enteredKey($pinChecked)")
        if (pinChecked) {
            // Cleared before sendCommand so the recomputed step sees the key as verified.
            firstOpen = false
            sendCommand()
        }
    }

    override fun onStart() {
        super.onStart()
        sendCommand()
    }

    private fun sendCommand() {
        LockAppsTools.getKeyTypeAndLockKey(
            lockKeyRepository
        ) { type: LockType, key: String ->
            lockState = LockAppsTools.getCurrentState(firstOpen, type)
            // With no attached view, the step is still kept in lockState but nothing is shown.
            view?.onLockStateChanged(lockState, key)
        }
    }

    override fun clearCache(callBack: (Boolean) -> Unit) {
        // One try covers all three deletes, so an earlier throw skips the rest; it is logged and
        // reported to the callback as false.
        try {
            view?.getHostActivity()?.cacheDir?.deleteRecursively()
            view?.getHostActivity()?.codeCacheDir?.deleteRecursively()
            view?.getHostActivity()?.externalCacheDirs?.forEach { dir -> dir.deleteRecursively() }
            callBack(true)
        } catch (e: Throwable) {
            Tools.logE(logTag, "ERROR!!! clearCache()", e)
            callBack(false)
        }
    }

    override fun clearUserData(callBack: (Boolean) -> Unit) {
        try {
            val am = AndroidUtils.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // The boolean from clearApplicationUserData goes straight to the callback.
            callBack(am.clearApplicationUserData())
        } catch (e: Throwable) {
            Tools.logE(logTag, "ERROR!!! clearCache()", e)
            callBack(false)
        }
    }
}
