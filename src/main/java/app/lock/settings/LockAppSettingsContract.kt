package app.lock.settings

import app.base.PresenterLifecycle
import app.lock.section.LockStep
import code.data.LockType
import code.data.database.key.LockKeyDBRepository

/**
 * Presenter of the lock settings screen. [isUnlockedState] true means the screen asks for the key
 * before it shows the settings.
 */
interface LockAppSettingsContract : PresenterLifecycle<LockAppSettingsView> {

    var isUnlockedState: Boolean

    fun showRatingDialog()

    fun onLockStateChanged(fromGlobalRegister: Boolean)

    fun openSettingsScreen()

    fun openForgotKey()

    fun startAccountPicker()

    fun getCurrentState(): LockStep

    fun getDeviceAdminPermission()

    fun getLockKeyRepository(): LockKeyDBRepository

    fun setLockType(keyType: LockType)

    fun setLockKey(key: String)
}
