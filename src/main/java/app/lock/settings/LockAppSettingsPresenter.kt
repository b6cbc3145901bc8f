/*
 * Backs the app-lock settings screen. On attach it loads the lock type and key from the key
 * repository through a callback, caches them and pushes the lock state to the view. onResume and
 * getCurrentState reuse that cached pair together with the unlocked flag. The remaining actions
 * open other screens from the host activity, store the chosen account and request device-admin
 * permission.
 */
package app.lock.settings

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import app.analytics.RequestCode
import app.base.BasePresenter
import app.lockscreen.view.HandlerDialog
import app.notifications.RatingManager
import app.permission.Permission
import app.permission.PermissionRequestCode
import app.permission.PermissionRequester
import app.permission.PermissionType
import app.prefs.AndroidUtils
import app.prefs.AppPrefs
import code.data.LockType
import code.data.database.key.LockKeyDBRepository
import code.ui.container_activity.ContainerActivity
import code.ui.main_section_applock.restore_password.RestorePasswordActivity
import code.utils.tools.LockAppsTools
import code.utils.tools.Tools
import pro.applock.R

class LockAppSettingsPresenter(
    private val lockKeyRepository: LockKeyDBRepository
) : BasePresenter<LockAppSettingsView>(), LockAppSettingsContract {

    override val logTag = LockAppSettingsPresenter::class.java.simpleName
    /**
     * Cached lock type and key. The attach callback and the setters write them, and onResume and
     * getCurrentState read them; until the first callback they keep these initial values.
     */
    private var lockType = LockType.NONE
    private var lockKey = ""
    /**
     * Set to false on attach and on a global-register change, and to true after onPause. Every
     * state sent to the view is computed from this flag together with the lock type.
     */
    override var isUnlockedState: Boolean = false

    /**
     * Leaving the screen counts as unlocked. From here until the view is re-attached or a
     * global-register change arrives, onResume and getCurrentState report the unlocked state.
     */
    override fun onPause() {
        super.onPause()
        isUnlockedState = true
    }

    override fun showRatingDialog() {
        // The rating dialog is shown only when the view also implements HandlerDialog; otherwise
        // the call does nothing.
        val dialog = view as? HandlerDialog
        if (dialog != null) {
            RatingManager.controller.showRatingDialog(dialog, true)
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Cleared before the reload so the state computed in the callback treats the screen as
        // locked.
        isUnlockedState = false
        LockAppsTools.getKeyTypeAndLockKey(lockKeyRepository) { type, key ->
            lockType = type
            lockKey = key
            Tools.log(logTag, "onCreate($lockType, ***)")
            view?.updateLockTypeUi(lockType)
            view?.onLockStateChanged(LockAppsTools.getCurrentState(isUnlockedState, lockType), lockType, lockKey)
        }
    }

    /**
     * This only refreshes the view. The cached lockType and lockKey stay as they are, so onResume
     * keeps using the values from the last attach or from the setters.
     */
    override fun onLockStateChanged(fromGlobalRegister: Boolean) {
        if (fromGlobalRegister) {
            isUnlockedState = false
            LockAppsTools.getKeyTypeAndLockKey(lockKeyRepository) { type, key ->
                view?.onLockStateChanged(
                    lockStep = LockAppsTools.getCurrentState(isUnlockedState, type),
                    lockType = type,
                    secretAnswer = key
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        view?.onLockStateChanged(LockAppsTools.getCurrentState(isUnlockedState, lockType), lockType, lockKey)
    }

    override fun openSettingsScreen() {
        // Does nothing when no view is attached or it has no host activity.
        val activity = view?.getHostActivity() ?: return
        ContainerActivity.open(activity, 1, newTask = false)
    }

    override fun openForgotKey() {
        val activity = view?.getHostActivity() ?: return
        RestorePasswordActivity.startForResult(activity, RequestCode.RESTORE_PASSWORD.code, null)
    }

    override fun startAccountPicker() {
        Tools.startGoogleAccountsPicker(view?.getHostActivity(), RequestCode.CHOOSE_ACCOUNT_PICKER.code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For the picker code, only an OK result that carries an account name saves that name. A
        // cancel or a missing name falls through to the repeat-error message. If the name was
        // saved but the view is gone, the error line runs with no view, so nothing is shown. Other
        // request codes go straight to the superclass.
        if (requestCode == RequestCode.CHOOSE_ACCOUNT_PICKER.code) {
            if (resultCode == Activity.RESULT_OK) {
                val accountName = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                if (accountName != null) {
                    AppPrefs.setGmail(accountName)
                    val attachedView = view
                    if (attachedView != null) {
                        attachedView.showGoogleAccount(accountName)
                        // Returning here skips the error message while still forwarding the result
                        // to the superclass once.
                        super.onActivityResult(requestCode, resultCode, data)
                        return
                    }
                }
            }
            view?.showRepeatErrorMessage()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun getCurrentState() = LockAppsTools.getCurrentState(isUnlockedState, lockType)

    override fun getDeviceAdminPermission() {
        Tools.log(logTag, "startingPermissions()")
        // Each step is a safe call, so without a requester nothing is requested. This method is
        // passed as its own callback, and a denial leaves the view untouched.
        getPermissionRequester()
            ?.setup(
                requestCode = RequestCode.MAIN_ACTIVITY,
                logicCode = PermissionRequestCode.DEVICE_ADMIN_REQUEST_LOGIC_CODE,
                callback = ::getDeviceAdminPermission
            )
            ?.setPermissions(*getPermissions())
            ?.requestAll(
                onDenied = { },
                onGranted = {
                    view?.refreshAdminSwitch()
                }
            )
    }

    fun getPermissions(): Array<out Permission> {
        // Only permissions not yet granted are returned, so once device admin is active the array
        // is empty.
        return PermissionRequester.filterNotGranted(
            AndroidUtils.getAppContext(),
            PermissionType.DEVICE_ADMIN.makePermission(
                AndroidUtils.getFormattedString(
                    R.string.device_admin_permission_dialog_text,
                    AndroidUtils.getString(R.string.app_name),
                    AndroidUtils.getString(R.string.label_permission_device_admin)
                )
            )
        )
    }

    override fun getLockKeyRepository() = lockKeyRepository

    override fun setLockType(keyType: LockType) {
        // Replaces the cached type until the next attach reloads it from the repository.
        lockType = keyType
    }

    override fun setLockKey(key: String) {
        lockKey = key
    }
}
