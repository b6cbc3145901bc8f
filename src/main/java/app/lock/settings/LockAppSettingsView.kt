/*
 * Callbacks the lock settings presenter drives on its screen: lock type, lock step with secret
 * answer, Google account, a repeat error and the admin switch.
 */
package app.lock.settings

import android.app.Activity
import app.base.LifecycleProvider
import app.lock.section.LockStep
import code.data.LockType

/**
 * The lock settings screen as its presenter sees it.
 */
interface LockAppSettingsView : LifecycleProvider {

    fun updateLockTypeUi(keyValue: LockType)

    fun onLockStateChanged(lockStep: LockStep, lockType: LockType, secretAnswer: String)

    fun showGoogleAccount(googleAccount: String)

    fun showRepeatErrorMessage()

    fun refreshAdminSwitch()

    fun getHostActivity(): Activity
}
