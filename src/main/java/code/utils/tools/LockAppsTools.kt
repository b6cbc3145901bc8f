/*
 * Gathers helpers for the app-lock flow. They check whether the lock service and the accessibility
 * service run, read and write the lock type, key and defence flag through repositories, and map
 * stored state to the next lock step. They also wire key-entry fields to validation callbacks.
 * Repository calls run on the io scheduler and deliver on the main thread, so callbacks may touch
 * views. Errors are only logged, which leaves the callback uncalled. parseLockKeyData persists the
 * key it extracts, and a successful save then forwards the type and key to
 * LockAppUsageStatsService.
 */
package code.utils.tools

import android.content.Intent
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.analytics.SwitchState
import app.dialogs.SimpleListDialog
import app.lock.section.LockStep
import app.lockscreen.view.DialogBase
import app.prefs.AndroidUtils
import app.prefs.AppPrefs
import code.data.LockType
import code.data.database.key.LockKeyDBRepository
import code.data.database.stage.DefenseStageDBRepository
import code.jobs.services.LockAppUsageStatsService
import code.utils.tools.Tools.Companion.log
import code.utils.tools.Tools.Companion.logE
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import pro.applock.R

class LockAppsTools {

    @Keep
    companion object {

        private val tag = LockAppsTools::class.java.simpleName

        val TAG: String
            get() = tag

        fun isLockAppServiceRunning(): Boolean = Tools.isServiceRunning(LockAppUsageStatsService::class.java)

        /**
         * True when LockAppAccessibilityService is among the accessibility services the user turned on.
         */
        fun isAccessibilityServiceEnabled(): Boolean {
            val ctx = AndroidUtils.getAppContext()
            // A null setting means no accessibility services are enabled, so the result is false.
            val enabled = android.provider.Settings.Secure.getString(
                ctx.contentResolver, android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            ) ?: return false
            val component = android.content.ComponentName(ctx, code.jobs.services.LockAppAccessibilityService::class.java)
            // The setting holds flattened component names joined by ':'. Each entry is unflattened
            // and compared with this app's service component, so "pkg/.A:pkg/.B" is checked as two
            // separate components.
            return enabled.split(':').any { android.content.ComponentName.unflattenFromString(it) == component }
        }

        /**
         * Delivers the stored defence flag to the callback on the main thread. On a query error
         * only a log entry is written.
         */
        fun getIsDefenceEnabled(repository: DefenseStageDBRepository, callBack: (Boolean) -> Unit) {
            repository
                .getDefenseStageAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    log(TAG, "isDefenseEnabled $result")
                    callBack(result)
                }, { error ->
                    logE(TAG, "getDefenseStageAsync() ERROR:", error)
                })
                .let { CompositeDisposable().add(it) }
        }

        /**
         * The repository result is a pair: first is the lock type, second is the key string, and
         * both are passed on in that order.
         */
        fun getKeyTypeAndLockKey(repository: LockKeyDBRepository, callBack: (LockType, String) -> Unit) {
            repository
                .getTypeAndKeyAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    log(TAG, "getKeyTypeAndLockKey = ${result.first}")
                    callBack(result.first, result.second)
                }, { error ->
                    logE(TAG, "=fail=", error)
                })
                .let { CompositeDisposable().add(it) }
        }

        /**
         * The order of the checks sets precedence: an undefined type wins over hasKey. For
         * example, an undefined type with a fingerprint set gives SET_FINGERPRINT. PASSWORD with
         * hasKey gives ENTER_KEY_PASSWORD, and any defined type without a key gives ALL_READY.
         */
        fun getCurrentState(hasKey: Boolean, lockType: LockType, hasFingerPrintKeyBeenSet: Boolean = false): LockStep {
            return when {
                lockType.isUndefined() -> if(hasFingerPrintKeyBeenSet) LockStep.SET_FINGERPRINT else LockStep.SELECT_LOCK_KEY
                hasKey -> {
                    // This when lists every LockType value without an else. Adding a new value
                    // therefore fails compilation until it is mapped here.
                    when (lockType) {
                        LockType.GRAPHIC -> LockStep.ENTER_KEY_GRAPHIC
                        LockType.PASSWORD -> LockStep.ENTER_KEY_PASSWORD
                        LockType.ERROR_SCREEN -> LockStep.ENTER_KEY_ERROR
                        LockType.NONE -> LockStep.SELECT_LOCK_KEY
                    }
                }
                else -> LockStep.ALL_READY
            }
        }

        /**
         * The running check comes first, so a stopped service reads NOT_ON even when isEnabled is
         * true. A running but disabled lock gives OFF.
         */
        fun getAppLockState(isRunning: Boolean, isEnabled: Boolean = false): SwitchState {
            val state = when {
                !isRunning -> SwitchState.NOT_ON
                !isEnabled -> SwitchState.OFF
                else -> SwitchState.ON
            }
            log(TAG, "getAppLockState() = ${state.name}")
            return state
        }

        fun getLockKeyTypeAsync(repository: LockKeyDBRepository, callBack: (LockType) -> Unit) {
            repository
                .getLockKeyTypeAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ lockKeyTypeId ->
                    val key = LockType.parse(lockKeyTypeId)
                    callBack(key)
                }, { e ->
                    logE(TAG, "=fail=", e)
                })
                .let { CompositeDisposable().add(it) }
        }

        fun saveErrorCountdownStartTime(systemCurrentTimeMillis: Long) {
            log(TAG, "saveErrorCountdownStartTime($systemCurrentTimeMillis)")
            // The start time is kept in AppPrefs so that getErrorCountdownStartTime can read it
            // back later.
            AppPrefs.setAppLockErrorTimeStart(systemCurrentTimeMillis)
        }

        fun getErrorCountdownStartTime(): Long {
            return AppPrefs.getAppLockErrorTimeStart()
        }

        /**
         * The five-character minimum matches the watchers' threshold, so "abcd" fails and "abcde"
         * passes.
         */
        fun isNewPasswordCorrect(key: String?): Boolean = key != null && key.length >= 5

        /**
         * A graphic key needs more than three entries, so a length of 4 is the smallest accepted.
         */
        fun isNewGraphKeyCorrect(key: String?): Boolean = key != null && key.length > 3

        fun parseLockKeyData(data: Intent, repository: LockKeyDBRepository): Pair<LockType, String> {
            // The LOCK_TYPE extra must hold a LockType. If it is missing or of another type, the
            // cast throws.
            val lockKey = data.extras?.get("LOCK_TYPE") as LockType
            val lockKeyValue = when (lockKey) {
                // A missing value extra becomes an empty string rather than null.
                LockType.GRAPHIC -> data.getStringExtra("GraphKeyDataKey") ?: ""
                LockType.PASSWORD -> data.getStringExtra("PasswordDataKey") ?: ""
                LockType.ERROR_SCREEN -> data.getStringExtra("ErrorScreenDataKey") ?: ""
                LockType.NONE -> ""
            }
            // The save runs asynchronously, so the returned pair reflects the intent data and not
            // a confirmed write.
            saveLockKey(repository, lockKey, lockKeyValue)
            return Pair<LockType, String>(lockKey, lockKeyValue)
        }

        /**
         * Succeeds only on exact string equality between the field's text and key. A null field,
         * or a null key, gives false.
         */
        fun checkPassword(key: String?, et: EditText?, isNewPassword: Boolean): Boolean {
            if (et?.text != null) {
                if (et.text.toString() == key) {
                    return true
                }
            }
            return false
        }

        /**
         * There are three routes to the callback. The watcher reports only on a match, while the
         * IME Done action and the button report both outcomes. The watcher is returned so the
         * caller can detach it later. With a null field it is null, and only the button is wired,
         * which then always reports false.
         */
        fun setErrorScreenProcess(errorKeyBtn: View?, etErrorKey: EditText?, key: String, callBack: (Boolean) -> Unit): TextWatcher? {

            val watcher = etErrorKey?.let { ErrorScreenTextWatcher(key, it, callBack) }
            etErrorKey?.addTextChangedListener(watcher)

            // Returning true only for Done consumes that action. Other editor actions fall through
            // to default handling.
            etErrorKey?.setOnEditorActionListener { _, actionId, _ ->
                var keyWasHandled = false

                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        keyWasHandled = true
                        val result = checkPassword(key, etErrorKey, true)
                        callBack(result)
                    }
                }

                keyWasHandled
            }

            errorKeyBtn?.setOnClickListener {
                val result = checkPassword(key, etErrorKey, true)
                callBack.invoke(result)
            }
            return watcher
        }

        fun setPasswordProcess(passwordBtn: View?, password: EditText?,
                               newPassword: Boolean, key: String, callBack: (Boolean) -> Unit): TextWatcher? {

            // Same wiring as the error-screen variant, but newPassword is forwarded to the watcher
            // and to each check.
            val watcher = password?.let { PasswordTextWatcher(key, it, newPassword, callBack) }
            password?.addTextChangedListener(watcher)

            password?.setOnEditorActionListener { _, actionId, _ ->
                var keyWasHandled = false

                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        keyWasHandled = true
                        val result = checkPassword(key = key, et = password, isNewPassword = newPassword)
                        callBack(result)
                    }
                }

                keyWasHandled
            }

            passwordBtn?.setOnClickListener {
                val result = checkPassword(key, password, newPassword)
                callBack.invoke(result)
            }
            return watcher
        }

        fun setSecretKeyHint(etSecretKey: AppCompatEditText?, tilSecretKey: TextInputLayout) {
            // Shows a warning on the layout while the entered secret key ends with a space.
            etSecretKey?.addTextChangedListener(SecretKeyHintWatcher(tilSecretKey))
        }

        private fun saveLockKey(repository: LockKeyDBRepository, lockKey: LockType, lockKeyValue: String) {
            log(TAG, "saveLockKey(***)")
            // The key is stored under the type's code. The log line masks the key value.
            val disposable = repository.saveKeyAsync(lockKey.code, lockKeyValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    log(TAG, "=ok=")
                    // The service learns the new type and key only after the database write
                    // succeeds.
                    LockAppUsageStatsService.sendLockKeyType(AndroidUtils.getAppContext(), lockKey, lockKeyValue)
                }, { error ->
                    logE(TAG, "=fail=", error)
                })
            val compositeDisposable = CompositeDisposable()
            compositeDisposable.add(disposable)
        }

        fun saveIsDefenseEnabled(repository: DefenseStageDBRepository, isEnabled: Boolean) {
            repository
                .saveDefenseStageAsync(isEnabled)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    log(TAG, "saveIsDefenseEnabled($isEnabled)")
                    // The preference is updated only after the database write succeeds, so on
                    // failure it keeps its previous value.
                    AppPrefs.setDefenceEnabled(isEnabled)

                }, { error ->
                    logE(TAG, "saveIsDefenseEnabled($isEnabled) ERROR:", error)
                })
                .let { CompositeDisposable().add(it) }
        }

        fun setSecretKeyListDialog(parent: DialogBase,
                                   inputKey: AppCompatEditText,
                                   tilSecretKey: TextInputLayout? = null,
                                   doneBtn: AppCompatButton,
                                   imitateSpinnerView: View,
                                   defaultQuestionText: AppCompatTextView,
                                   secretQuestionId: Int,
                                   hideKeyboard: () -> Unit,
                                   callBack: (() -> Unit)? = null
        ) {

            // SET DEFAULT SECRET QUESTION
            defaultQuestionText.text = AppPrefs.getSecretQuestionText()

            // Starts from the stored question and is captured by both listeners, so the item
            // picked last is what the done button saves.
            var questionPosition = secretQuestionId
            // SHOW SPINNER
            imitateSpinnerView.setOnClickListener {
                val items = AndroidUtils.getStringArray(R.array.secret_questions)
                SimpleListDialog.FACTORY.show(parent, items, object : SimpleListDialog.ItemClickListener {
                    override fun onItemSelected(position: Int) {
                        questionPosition = position
                        defaultQuestionText.text = AppPrefs.getSecretQuestionText(position)
                    }
                })
            }

            // HIDE KEYBOARD ON DONE BTN PUSH
            inputKey.setOnEditorActionListener { _, actionId, _ ->
                var keyWasHandled = false

                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        keyWasHandled = true
                        hideKeyboard()
                    }
                }

                keyWasHandled
            }

            // SAVE SECRET KEY
            doneBtn.setOnClickListener {
                val value = inputKey.text?.toString()
                // Empty input shows an error toast and saves nothing. Non-empty input stores the
                // key and the question index together, then clears the field.
                value?.let { key ->
                    if (key.isNotEmpty()) {
                        AppPrefs.setSecretKey(key)
                        AppPrefs.setSecretQuestion(questionPosition)
                        Tools.showToast(AndroidUtils.getString(R.string.success_save_secret_key), false)
                        inputKey.setText("")
                        callBack?.invoke()
                    } else {
                        Tools.showToast(AndroidUtils.getString(R.string.error_need_input_secret_key), false)
                    }
                }
            }

            if (tilSecretKey != null) {
                setSecretKeyHint(inputKey, tilSecretKey)
            }
        }

        /**
         * Sets a warning when the text ends with a space, for example "abc ". Otherwise, including
         * for empty text, the error text is set to an empty string.
         */
        fun checkText(key: String, textInputLayout: TextInputLayout) {
            if (key.isNotEmpty()) {
                if (key.last() == ' ') {
                    textInputLayout.isErrorEnabled =  true
                    textInputLayout.error = AndroidUtils.getString(R.string.waring_space_at_end)
                } else {
                    textInputLayout.isErrorEnabled =  true
                    textInputLayout.error = ""
                }
            } else {
                textInputLayout.isErrorEnabled =  true
                textInputLayout.error = ""
            }
        }

    }

}
