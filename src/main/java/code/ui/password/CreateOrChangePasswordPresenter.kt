/*
 * Runs the screen where a user sets or changes a lock key: it takes a pattern or a password, asks
 * for it a second time, and then either returns the result or, when a key is being created, asks
 * the user to pick a Google account first. The `stage` field decides how each input callback
 * behaves, and the entered values stay in fields until `finishWithResult` packs them into an
 * Intent. `onViewAttached` must run first, because it reads the lock type and action from the
 * launching activity's extras. Back presses and failed pattern input call `resetInput`, which
 * clears every key and returns to the first stage.
 */
package code.ui.password

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent

import app.base.BasePresenter
import app.analytics.RequestCode
import app.prefs.AndroidUtils
import app.prefs.AppPrefs

import code.data.ActionKeyType
import code.data.CreateKeyTypeStage
import code.data.LockType
import code.jobs.services.LockAppUsageStatsService
import code.utils.tools.LockAppsTools
import code.utils.tools.Tools

import pro.applock.R

class CreateOrChangePasswordPresenter : BasePresenter<CreateOrChangeView>(),
    CreateOrChangePresenter {

    private val TAG = CreateOrChangePasswordPresenter::class.java.simpleName

    private var accountName: String? = null

    private var lockType: LockType? = null
    private var graphKey = ""
    private var password = ""
    private var errorScreenKey = ""
    private var actionKeyType: ActionKeyType? = null

    /**
     * Starts at INPUT_KEY, moves to REPEAT_KEY after a valid first entry, and moves to
     * CHOOSE_GMAIL only when confirming a CREATE_KEY action.
     */
    private var stage = CreateKeyTypeStage.INPUT_KEY

    override val logTag: String
        get() = TAG

    override fun onViewAttached() {
        super.onViewAttached()
        resetInput()

        // The lock type decides which field stores a password, and the action decides whether
        // confirming leads to account choice or straight to the result.
        lockType = view?.baseActivity?.intent?.extras?.get("LOCK_TYPE") as LockType
        actionKeyType = view?.baseActivity?.intent?.extras?.get("ACTION_TYPE") as ActionKeyType
    }

    private fun resetInput() {
        graphKey = ""
        password = ""
        errorScreenKey = ""
        // Leaving the account stage tells the view the lock type and action again before the stage
        // goes back to INPUT_KEY.
        if (CreateKeyTypeStage.CHOOSE_GMAIL == stage) {
            view?.onLockTypeChosen(lockType, actionKeyType)
        }
        stage = CreateKeyTypeStage.INPUT_KEY
        view?.onStageChanged(stage)
    }

    override fun onPickAccount() {
        Tools.startGoogleAccountsPicker(view?.baseActivity, RequestCode.CHOOSE_ACCOUNT_PICKER.code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCode.CHOOSE_ACCOUNT_PICKER.code) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra becomes an empty string, and that value is both saved and shown
                // before the result is returned.
                accountName = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                view?.showGoogleAccount(accountName ?: "")
                saveAccountName(accountName ?: "")
                finishWithResult()
            } else {
                view?.showRepeatError()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun saveAccountName(accountName: String) {
        AppPrefs.setGmail(accountName)
    }

    private fun moveToRepeatKey() {
        stage = CreateKeyTypeStage.REPEAT_KEY
        view?.onStageChanged(stage)
    }

    private fun confirmKey() {
        // A null action confirms nothing, so the flow stays in REPEAT_KEY.
        when (actionKeyType) {
            ActionKeyType.CREATE_KEY -> {
                stage = CreateKeyTypeStage.CHOOSE_GMAIL
                view?.onStageChanged(stage)
            }
            ActionKeyType.EDIT_KEY -> finishWithResult()
            else -> {
            }
        }
    }

    override fun onBackPressed() {
        when (stage) {
            CreateKeyTypeStage.INPUT_KEY -> view?.cancel()
            // Backing out of either later stage discards all entered keys rather than stepping
            // back one stage.
            CreateKeyTypeStage.REPEAT_KEY, CreateKeyTypeStage.CHOOSE_GMAIL -> resetInput()
        }
    }

    override fun onKeyEntered(key: String) {
        when (stage) {
            // A rejected or mismatched pattern clears the input and starts over from the first
            // entry.
            CreateKeyTypeStage.INPUT_KEY -> if (LockAppsTools.isNewGraphKeyCorrect(key)) {
                graphKey = key
                moveToRepeatKey()
            } else {
                view?.showMessage(AndroidUtils.getString(R.string.short_key_error_text))
                resetInput()
            }
            CreateKeyTypeStage.REPEAT_KEY -> if (key == graphKey) {
                confirmKey()
            } else {
                view?.showMessage(AndroidUtils.getString(R.string.error_repeat_one_more_text))
                resetInput()
            }
            CreateKeyTypeStage.CHOOSE_GMAIL -> {
            }
        }
    }

    override fun onPasswordEntered(key: String) {
        when (stage) {
            CreateKeyTypeStage.INPUT_KEY -> if (LockAppsTools.isNewPasswordCorrect(key)) {
                // With ERROR_SCREEN the value goes to `errorScreenKey` instead of `password`, and
                // the repeat check compares against that same field.
                if (LockType.ERROR_SCREEN == lockType) {
                    errorScreenKey = key
                } else {
                    password = key
                }
                moveToRepeatKey()
            } else {
                // Unlike the pattern path, a rejected password keeps the stage and the stored
                // values, so the user can simply try again.
                view?.showMessage(AndroidUtils.getString(R.string.short_key_error_text))
            }
            CreateKeyTypeStage.REPEAT_KEY -> {
                val keyToCompare = if (LockType.ERROR_SCREEN == lockType) errorScreenKey else password
                if (key == keyToCompare) {
                    confirmKey()
                } else {
                    view?.showMessage(AndroidUtils.getString(R.string.error_repeat_one_more_text))
                }
            }
            CreateKeyTypeStage.CHOOSE_GMAIL -> {
            }
        }
    }

    override fun finishWithResult() {
        val intent = Intent().apply {
            putExtra("LOCK_TYPE", lockType)
        }
        var key = ""
        // Each non-empty key gets its own extra, and later checks overwrite `key`, so if several
        // are set, `errorScreenKey` wins over `password`, which wins over `graphKey`.
        if (graphKey.isNotEmpty()) {
            intent.putExtra("GraphKeyDataKey", graphKey)
            key = graphKey
        }
        if (password.isNotEmpty()) {
            intent.putExtra("PasswordDataKey", password)
            key = password
        }
        if (errorScreenKey.isNotEmpty()) {
            intent.putExtra("ErrorScreenDataKey", errorScreenKey)
            key = errorScreenKey
        }
        // The chosen key is reported together with the lock type, which falls back to NONE when it
        // is null.
        LockAppUsageStatsService.sendLockKeyType(AndroidUtils.getAppContext(), lockType ?: LockType.NONE, key)
        view?.returnResult(intent)
    }
}
