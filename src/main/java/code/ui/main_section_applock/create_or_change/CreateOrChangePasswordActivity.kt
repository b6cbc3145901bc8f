/*
 * Lets the user create or change an app-lock key, either by drawing a pattern or by typing a
 * password, and then walks them through picking a secret key. The launch helpers put the lock type
 * and action into the intent extras. restoreState reads them back, picks which input container to
 * show, and wires the pattern listener, back button, account text and keyboard Done action.
 * Entered keys go to the injected presenter, which drives the screen back through onStageChanged,
 * showGoogleAccount, showRepeatError and returnResult. Every input callback uses the lateinit
 * presenter, so injection through setComponent must have happened before any of them fire.
 */
package code.ui.main_section_applock.create_or_change

import app.analytics.Analytics
import app.analytics.CategoryInfo
import app.analytics.ScreenAnalytics
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.PresenterActivity
import app.base.KeyboardUtils
import code.data.ActionKeyType
import code.data.CreateKeyTypeStage
import code.data.LockType
import code.ui.widget.SetLockStageView
import code.utils.tools.LockAppsTools
import code.utils.tools.Tools
import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.prefs.AndroidUtils
import app.lockscreen.di.AppInjector
import app.attributes.ResourceIds
import javax.inject.Inject
import code.ui.password.CreateOrChangePresenter
import code.ui.password.CreateOrChangeView
import pro.applock.R

/**
 * Serves as the CreateOrChangeView for the presenter. Every view lookup goes through findViewById
 * with ResourceIds and safe calls, so an id that is absent from the layout is silently skipped
 * instead of throwing.
 */
class CreateOrChangePasswordActivity : PresenterActivity(), CreateOrChangeView {

    /**
     * Set by setComponent through AppInjector; because it is lateinit, reading it before injection
     * throws.
     */
    @Inject
    override lateinit var presenter: CreateOrChangePresenter

    companion object {

        /**
         * Starts the activity to edit the key
         *
         * @param parent        - caller to start the activity from
         * @param lockType      - lock type of the key
         * @param requestCode   - request code
         */
        fun launchEdit(parent: Any?, lockType: LockType, requestCode: Int) {
            // Passes no launcher, so the default null goes to Tools.startActivityForResult along
            // with requestCode.
            launch(parent, lockType, ActionKeyType.EDIT_KEY, requestCode)
        }

        fun launchCreate(
            source: Any?,
            lockType: LockType,
            requestCode: Int,
            launcher: ActivityResultLauncher<Intent>? = null
        ){
            launch(source, lockType, ActionKeyType.CREATE_KEY, requestCode, launcher)
        }

        /**
         * The extra keys "ACTION_TYPE" and "LOCK_TYPE" must match the keys restoreState reads;
         * renaming one side alone breaks the screen setup.
         */
        fun launch(
            source: Any?,
            lockType: LockType?,
            actionType: ActionKeyType?,
            requestCode: Int,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            val intent = Intent(AndroidUtils.getAppContext(), CreateOrChangePasswordActivity::class.java)
            intent.putExtra("ACTION_TYPE", actionType)
            intent.putExtra("LOCK_TYPE", lockType)
            Tools.startActivityForResult(source, intent, requestCode, launcher)
        }
    }

    override val baseActivity: PresenterActivity
        get() = this

    private val tag = CreateOrChangePasswordActivity::class.java.simpleName
    override val logTag: String
        get() = tag

    private val patternListener = object : PatternLockViewListener {
        override fun onStarted() {
            Tools.log(logTag, "Pattern drawing started")
        }

        override fun onCleared() {
            Tools.log(logTag, "Pattern has been cleared")
        }

        // Only a completed pattern reaches the presenter; the other callbacks just log.
        override fun onComplete(pattern: List<PatternLockView.Dot>?) {
            Tools.log(logTag, "Pattern complete")

            if (pattern != null) {
                // Turns the drawn dots into a string key, using the pattern view itself for the
                // conversion. The result goes to onKeyEntered, while typed passwords go through
                // onPasswordEntered instead.
                val key = (PatternLockUtils.patternToString(
                    findViewById(ResourceIds.patternLockView),
                    pattern
                ))
                presenter.onKeyEntered(key)
            }
        }

        override fun onProgress(pattern: List<PatternLockView.Dot>?) {
            Tools.log(logTag, "Pattern progress")
        }
    }

    override fun showMessage(text: String) {
        super.showMessage(text, false)
    }

    /**
     * Each stage clears both inputs and the account text, so a key typed in one step never carries
     * into the next. The stage indicator moves ONE, TWO, THREE as the flow goes INPUT_KEY,
     * REPEAT_KEY, CHOOSE_GMAIL.
     */
    override fun onStageChanged(stage: CreateKeyTypeStage) {
        when (stage) {
            CreateKeyTypeStage.INPUT_KEY -> {
                findViewById<PatternLockView>(ResourceIds.patternLockView)?.clearPattern()
                findViewById<TextInputEditText>(ResourceIds.passwordInput)?.text?.clear()
                findViewById<AppCompatTextView>(ResourceIds.textGoogleAccount)?.text = ""
                findViewById<AppCompatTextView>(ResourceIds.descriptionText)?.text =
                    AndroidUtils.getString(R.string.create_graph_key_text)
                findViewById<TextInputLayout>(ResourceIds.passwordInputLayout)?.hint =
                    AndroidUtils.getString(R.string.input_password)
                findViewById<SetLockStageView>(ResourceIds.setLockStageView)?.stage =
                    SetLockStageView.Stage.ONE
            }

            CreateKeyTypeStage.REPEAT_KEY -> {
                findViewById<PatternLockView>(ResourceIds.patternLockView)?.clearPattern()
                findViewById<TextInputEditText>(ResourceIds.passwordInput)?.text?.clear()
                findViewById<AppCompatTextView>(ResourceIds.textGoogleAccount)?.text = ""
                findViewById<AppCompatTextView>(ResourceIds.descriptionText)?.text =
                    AndroidUtils.getString(R.string.repeat_key_text)
                findViewById<TextInputLayout>(ResourceIds.passwordInputLayout)?.hint =
                    AndroidUtils.getString(R.string.repeat_password)
                findViewById<SetLockStageView>(ResourceIds.setLockStageView)?.stage =
                    SetLockStageView.Stage.TWO
            }

            CreateKeyTypeStage.CHOOSE_GMAIL -> {
                // The keyboard is hidden first because the secret-key stage is driven by a list
                // and the Done button, not by typing into the cleared fields.
                KeyboardUtils.hideKeyboard(this)
                findViewById<PatternLockView>(ResourceIds.patternLockView)?.clearPattern()
                findViewById<TextInputEditText>(ResourceIds.passwordInput)?.text?.clear()
                findViewById<AppCompatTextView>(ResourceIds.textGoogleAccount)?.text = ""
                showGmailStage()
                findViewById<SetLockStageView>(ResourceIds.setLockStageView)?.stage =
                    SetLockStageView.Stage.THREE
            }

            else -> {
            }
        }
    }

    /**
     * ERROR_SCREEN shares the typed-password input with PASSWORD. A null type or any other type
     * finishes the activity at once, with no result set.
     */
    override fun onLockTypeChosen(type: LockType?, mode: ActionKeyType?) {

        when (type) {
            LockType.PASSWORD,
            LockType.ERROR_SCREEN -> {
                showPasswordStage()
                // The layout's default title is the pattern's; a typed key is titled by its type.
                findViewById<AppCompatTextView>(ResourceIds.titleText)?.text = getString(when {
                    // The branch order matters because edit mode is checked before the type. For
                    // example, EDIT_KEY with PASSWORD gives settings_change_key, and CREATE_KEY
                    // with ERROR_SCREEN gives lock_type_error_screen.
                    mode == ActionKeyType.EDIT_KEY -> R.string.settings_change_key
                    type == LockType.PASSWORD -> R.string.lock_type_password
                    else -> R.string.lock_type_error_screen
                })
            }

            LockType.GRAPHIC -> {
                showPatternStage()
                // A null mode keeps the layout's default title.
                when (mode) {
                    ActionKeyType.EDIT_KEY -> findViewById<AppCompatTextView>(ResourceIds.titleText)?.text =
                        getString(R.string.title_edit_password)
                    ActionKeyType.CREATE_KEY -> findViewById<AppCompatTextView>(ResourceIds.titleText)?.text =
                        getString(R.string.title_create_password)
                    else -> {}
                }
            }

            else -> {
                finish()
            }
        }
    }


    /**
     * Each show*Stage method sets all three containers, so exactly one of pattern, password or
     * secret key is visible. Done is hidden here because a pattern submits itself through
     * onComplete.
     */
    fun showPatternStage() {
        findViewById<RelativeLayout>(ResourceIds.patternContainer)?.setVisibility(View.VISIBLE)
        findViewById<FrameLayout>(ResourceIds.passwordContainer)?.setVisibility(View.GONE)
        findViewById<RelativeLayout>(ResourceIds.secretKeyContainer)?.setVisibility(View.GONE)
        findViewById<AppCompatButton>(ResourceIds.btnDone)?.setVisibility(View.GONE)
        KeyboardUtils.hideKeyboard(this)
    }

    fun showPasswordStage() {
        findViewById<RelativeLayout>(ResourceIds.patternContainer)?.setVisibility(View.GONE)
        findViewById<FrameLayout>(ResourceIds.passwordContainer)?.setVisibility(View.VISIBLE)
        findViewById<RelativeLayout>(ResourceIds.secretKeyContainer)?.setVisibility(View.GONE)
        findViewById<AppCompatButton>(ResourceIds.btnDone)?.setVisibility(View.VISIBLE)
        // The Done button submits the same value as the keyboard's Done action, so both paths
        // behave alike. It is set here because the secret-key stage takes the button over.
        findViewById<AppCompatButton>(ResourceIds.btnDone)?.setOnClickListener {
            val password = findViewById<TextInputEditText>(ResourceIds.passwordInput)?.text?.toString().orEmpty()
            presenter.onPasswordEntered(password)
        }
        // The keyboard opens on the password field so the user can type right away.
        KeyboardUtils.showKeyboard(this, findViewById<TextInputEditText>(ResourceIds.passwordInput))
    }

    fun showGmailStage() {

        findViewById<RelativeLayout>(ResourceIds.secretKeyContainer)?.setVisibility(View.VISIBLE)
        findViewById<RelativeLayout>(ResourceIds.patternContainer)?.setVisibility(View.GONE)
        findViewById<FrameLayout>(ResourceIds.passwordContainer)?.setVisibility(View.GONE)
        findViewById<AppCompatButton>(ResourceIds.btnDone)?.setVisibility(View.VISIBLE)

        // Hands the secret-key views and the Done button over to LockAppsTools. The first lambda
        // hides the keyboard, and the second ends the flow through presenter.finishWithResult.
        LockAppsTools.setSecretKeyListDialog(this,
            findViewById<AppCompatEditText>(ResourceIds.inputSecretKey),
            findViewById<TextInputLayout>(ResourceIds.secretKeyInputLayout),
            findViewById<AppCompatButton>(ResourceIds.btnDone),
            findViewById<ConstraintLayout>(ResourceIds.choseSecretQuestionSpinner),
            findViewById<AppCompatTextView>(ResourceIds.visibleListItem),
            0,
            { KeyboardUtils.hideKeyboard(this) },
            { presenter.finishWithResult() }
        )

        KeyboardUtils.hideKeyboard(this)
    }

    /**
     * Used by the back button and by returnResult. Called directly, it finishes without calling
     * setResult, so the caller receives the platform default RESULT_CANCELED.
     */
    override fun cancel() {
        KeyboardUtils.hideKeyboard(this)
        finish()
    }

    override fun showGoogleAccount(googleAccount: String) {
        findViewById<AppCompatTextView>(ResourceIds.textGoogleAccount)?.text = googleAccount
    }

    override fun showRepeatError() {
        showMessage(getString(R.string.error_repeat_one_more_text))
    }

    override fun onPresenterReady() {
        presenter.attachView(this)
    }

    override fun trackScreenView() {
        // All three bundle entries share one screen name for both create and edit, with the
        // category coming from CategoryInfo.
        val trackingId = Analytics.trackingId
        Tools.trackEvent(
            this,
            trackingId,
            Bundle().apply {
                putString(
                    "screenName",
                    ScreenAnalytics.instance.createEditPasswordName
                )
                putString(
                    "category",
                    CategoryInfo.categoryName
                )
                putString(
                    "label",
                    ScreenAnalytics.instance.createEditPasswordName
                )
            })
    }

    override fun returnResult(intent: Intent) {
        // The result is set before cancel finishes the activity, so the caller receives RESULT_OK
        // together with the presenter's intent.
        setResult(RESULT_OK, intent)
        this.cancel()
    }

    override fun onBackPressed() {
        // System back is handed to the presenter, unlike btnBack, which calls cancel directly.
        presenter.onBackPressed()
    }


    override fun restoreState(bundle: Bundle?) {
        // Reads the extras written by launch; both are cast to non-null types.
        val lockType = intent?.extras?.get("LOCK_TYPE") as LockType
        val mode = intent?.extras?.get("ACTION_TYPE") as ActionKeyType
        // For example, EDIT_KEY starts the indicator at TWO, while CREATE_KEY or any other mode
        // starts it at ONE.
        val stage: SetLockStageView.Stage = when (mode) {
            ActionKeyType.EDIT_KEY -> SetLockStageView.Stage.TWO
            else -> SetLockStageView.Stage.ONE
        }

        findViewById<SetLockStageView>(ResourceIds.setLockStageView)?.stage = stage
        // Shows the container and title for the lock type; it may finish the activity for
        // unsupported types, but the listeners below are still attached.
        onLockTypeChosen(lockType, mode)

        findViewById<PatternLockView>(ResourceIds.patternLockView)?.addPatternLockListener(patternListener)

        findViewById<AppCompatImageView>(ResourceIds.btnBack)?.setOnClickListener {
            cancel()
        }

        findViewById<AppCompatTextView>(ResourceIds.textGoogleAccount)?.setOnClickListener {
            presenter.onPickAccount()
        }

        // Mirrors the Done button from showPasswordStage. It returns true only for
        // IME_ACTION_DONE, so other editor actions keep their default handling.
        findViewById<TextInputEditText>(ResourceIds.passwordInput)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val password = findViewById<TextInputEditText>(ResourceIds.passwordInput)?.text?.toString().orEmpty()
                presenter.onPasswordEntered(password)
                true
            } else false
        }

    }

    /**
     * Every lock type uses this one layout and switches between its containers.
     */
    override val layoutId: Int
        get() = R.layout.activity_graph_key

    override fun setComponent(presenterComponent: AppInjector) {
        // Fills the @Inject presenter field; it must run before any callback touches presenter.
        presenterComponent.injectCreateOrChangePasswordActivity(this)
    }

}
