/*
 * Presents an unlock screen that shows one of three input blocks (pattern, password or error
 * screen) for a stored lock key, with optional fingerprint authentication. A caller configures it
 * with setLockParameters and the callback setters. prepareView then shows the matching block and
 * wires its input so that each attempt ends in setResult, which runs the success callback or
 * counts the failure. From the third failure on, a ten-second countdown starts whose start time is
 * persisted through LockAppsTools, so resumeCountdown can continue it in a later view. While the
 * countdown runs, all input blocks are disabled and the timer layout is shown.
 */
package code.ui.widget

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.ui.base.BaseRelativeView
import code.data.LockType
import code.ui.main_section_applock.restore_password.RestorePasswordActivity
import code.utils.tools.LockAppsTools
import code.utils.tools.Tools
import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.google.android.material.textfield.TextInputEditText
import app.notifications.FingerprintAuthenticator
import app.base.KeyboardUtils
import app.lockscreen.view.LockAppSettingsListener
import app.prefs.AndroidUtils
import app.prefs.AppPrefs
import pro.applock.R
import app.analytics.RequestCode
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * Implements LockAppSettingsListener; the init block passes this view to FingerprintAuthenticator.
 */
class UnlockView(context: Context, attrs: AttributeSet?) :
    BaseRelativeView(context, attrs),
    LockAppSettingsListener {

    override val layoutToInflate = R.layout.content_view_unlock

    override val styleable: IntArray
        get() = R.styleable.UnlockView

    /**
     * Chosen lock kind, first read from the XML attribute and later replaced by setLockParameters;
     * NONE makes prepareView show no block.
     */
    private var lockType = LockType.NONE
    /**
     * Expected secret: compared with the drawn pattern's string form, and handed to the password
     * and error-screen processes.
     */
    private var lockKey = ""
    /**
     * Failed attempts since the last finished countdown; reaching 3 in setResult starts a
     * countdown, and the countdown's completion resets it to 0.
     */
    private var errorCount = 0

    private var successCallback: (() -> Unit)? = null
    private var failureCallback: (() -> Unit)? = null
    /**
     * When null, the forgot-password link opens RestorePasswordActivity instead.
     */
    private var restoreCallback: (() -> Unit)? = null

    /**
     * Holds only the countdown subscription; cleared on detach and before every new countdown.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Read from the XML attribute; when false, an ERROR_SCREEN lock falls back to the password
     * block.
     */
    private var errorScreenEnabled = false

    /**
     * Kept so the next showGraphicLock can remove it from the pattern view before attaching a
     * fresh one, so listeners do not pile up across set-ups.
     */
    private var patternListener: PatternLockViewListener? = null

    /** the watcher added to the password field by the last set-up, removed before the next one */
    private var passwordWatcher: TextWatcher? = null

    /** the watcher added to the error-screen field by the last set-up, removed before the next one */
    private var errorScreenWatcher: TextWatcher? = null

    override val TAG: String = UnlockView::class.java.simpleName

    /**
     * Null unless fingerprint was active in AppPrefs when this view was built; every use goes
     * through a safe call, so fingerprint steps are simply skipped then.
     */
    private var fingerprintManager: FingerprintAuthenticator?

    init {
        fingerprintManager = if (AppPrefs.isFingerprintActive()) {
            FingerprintAuthenticator(this)
        } else null

        initProperties(attrs)
    }

    override fun onTypedArrayReady(array: TypedArray) {
        // attribute indices within the view's styleable: 1 = lock type, 0 = error screen flag
        lockType = LockType.parse(array.getInteger(1, LockType.NONE.code))
        errorScreenEnabled = array.getBoolean(0, false)
    }

    override fun getHostContext(): Context = context

    override fun getDialogView(): View? = findViewById<AppCompatImageView>(R.id.fingerprint_icon_view_id)

    override fun onDetachedFromWindow() {
        Tools.log(TAG, "onDetachedFromWindow")
        // Disposing stops a running countdown without its completion step, so the persisted start
        // time stays and resumeCountdown can pick it up later.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Authentication is only cancelled here; becoming visible again does not restart it, only
        // setLockParameters or a tap on the fingerprint icon does.
        if (visibility != VISIBLE) {
            fingerprintManager?.cancelAuthentication()
        }
    }

    /**
     * Stores type and key, starts fingerprint authentication for that type and rebuilds the
     * visible block; returns this so the setters can be chained.
     */
    fun setLockParameters(lockType: LockType, lockKey: String): UnlockView {
        Tools.log(TAG, "setLockParameters($lockType)")

        this.lockType = lockType
        this.lockKey = lockKey
        fingerprintManager?.setLockType(lockType)
        fingerprintManager?.startAuthentication()

        prepareView()
        return this
    }

    override fun prepareView() {
        Tools.log(TAG, "prepareView($lockType)")

        when (lockType) {
            LockType.GRAPHIC -> showGraphicLock()
            LockType.PASSWORD -> showPasswordLock()
            // Same rule as requestPasswordFocus uses to decide whether the password block is
            // showing.
            LockType.ERROR_SCREEN -> if (errorScreenEnabled) showErrorScreen() else showPasswordLock()
            else -> {}
        }

        // setOnClickListener replaces any earlier listener, so repeated prepareView calls don't
        // stack click handlers.
        findViewById<ImageView>(R.id.fingerprint_icon_view_id)?.setOnClickListener { fingerprintManager?.startAuthentication() }
        findViewById<TextView>(R.id.restore_access_id)?.setOnClickListener { onForgotPasswordClick() }
    }

    /**
     * Pattern, password and error-screen attempts all land here. Example: the third wrong attempt
     * shows the toast, raises errorCount to 3, starts the countdown, and only then calls the
     * failure callback.
     */
    override fun setResult(result: Boolean) {
        Tools.log(TAG, "setResult($result)")
        if (result) {
            successCallback?.invoke()
        } else {
            Tools.showToast(AndroidUtils.getString(R.string.error_repeat_one_more_text), false)
            errorCount++
            if (errorCount >= 3) {
                handleCountdown(false)
            }
            failureCallback?.invoke()
        }
    }

    // extra methods

    fun setFailureCallback(callback: () -> Unit): UnlockView {
        this.failureCallback = callback
        return this
    }

    fun setSuccessCallback(callback: () -> Unit): UnlockView {
        this.successCallback = callback
        return this
    }

    fun setRestoreCallback(callback: () -> Unit): UnlockView {
        this.restoreCallback = callback
        return this
    }

    fun setAppName(name: String) {
        // The name is formatted into the error-screen title string resource.
        findViewById<TextView>(R.id.screen_title_id)?.text = resources.getString(R.string.error_screen_title, name)
    }

    /**
     * For a newly shown view: continues a countdown whose persisted start lies less than ten
     * seconds back, otherwise does nothing.
     */
    fun resumeCountdown(): UnlockView {
        handleCountdown(true)
        return this
    }

    fun requestPasswordFocus(activity: Activity?): UnlockView {
        if (activity != null) {
            // && binds tighter than ||, so this matches exactly the cases in which prepareView
            // shows the password block.
            if (LockType.PASSWORD == lockType || LockType.ERROR_SCREEN == lockType && !errorScreenEnabled) {
                val input = findViewById<TextInputEditText>(R.id.password_input_id)
                KeyboardUtils.showKeyboard(activity, input)
            }
        }
        return this
    }

    // private methods

    private fun setBlocksEnabled(enable: Boolean) {
        // Changes every descendant of all three blocks, whichever one is visible.
        setChildrenEnabled(findViewById<RelativeLayout>(R.id.blockGraphicKey), enable)
        setChildrenEnabled(findViewById<ScrollView>(R.id.blockPassword), enable)
        setChildrenEnabled(findViewById<RelativeLayout>(R.id.blockErrorScreen), enable)
    }

    /**
     * Recurses depth-first; the group passed in keeps its own enabled state, and only its
     * descendants change.
     */
    private fun setChildrenEnabled(viewGroup: ViewGroup, enable: Boolean) {
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            view.isEnabled = enable
            if (view is ViewGroup) {
                setChildrenEnabled(view, enable)
            }
        }
    }

    private fun handleCountdown(resume: Boolean) {
        val startVal = getCountdownRemaining(resume)
        // -1 means there is no countdown to resume; the non-resume path always yields 0 and so
        // always starts one.
        if (startVal != -1L) {
            if (LockType.PASSWORD == lockType) {
                // Drops any partly typed password before input is disabled.
                findViewById<TextInputEditText>(R.id.password_input_id)?.editableText?.clear()
            }
            startCountdown(startVal)
        }
    }

    /**
     * Returns seconds already elapsed, used as the first tick, not seconds remaining. Example
     * resume: a start saved 4300 ms ago gives 4; one saved 12000 ms ago, or a stored 0, gives -1.
     * Non-resume saves the current time as the start and returns 0.
     */
    private fun getCountdownRemaining(resume: Boolean): Long {
        val startTime = LockAppsTools.getErrorCountdownStartTime()
        return when (resume) {
            true -> {
                val elapsed = System.currentTimeMillis() - startTime
                if (startTime > 0L && elapsed < COUNTDOWN_MS) elapsed / 1000 else -1L
            }
            false -> with(System.currentTimeMillis()) {
                LockAppsTools.saveErrorCountdownStartTime(this)
                0L
            }
        }
    }

    private fun showGraphicLock() {
        findViewById<RelativeLayout>(R.id.blockGraphicKey)?.visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.blockPassword)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.blockErrorScreen)?.visibility = View.GONE
        // The fingerprint icon is hidden in pattern mode.
        findViewById<ImageView>(R.id.fingerprint_icon_view_id)?.visibility = View.GONE

        // detach the previous pattern listener before creating a new one
        patternListener?.let { listener ->
            findViewById<PatternLockView>(R.id.pattern_view_id)?.removePatternLockListener(listener)
        }

        createPatternListener()

        // attach the new pattern listener
        findViewById<PatternLockView>(R.id.pattern_view_id)?.let { pattern ->
            patternListener?.let { listener -> pattern.addPatternLockListener(listener) }
        }
    }

    private fun showPasswordLock() {
        findViewById<RelativeLayout>(R.id.blockGraphicKey)?.visibility = View.GONE
        findViewById<ScrollView>(R.id.blockPassword)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.blockErrorScreen)?.visibility = View.GONE
        // The field is emptied each time the block is shown.
        findViewById<TextInputEditText>(R.id.password_input_id)?.setText("")
        findViewById<ImageView>(R.id.fingerprint_icon_view_id)?.visibility =
            fingerprintManager?.getViewVisibility() ?: View.GONE

        findViewById<TextInputEditText>(R.id.password_input_id)?.removeTextChangedListener(passwordWatcher)
        // The flag tells the process whether this block stands in for a disabled error screen;
        // each outcome is routed to setResult.
        passwordWatcher = LockAppsTools.setPasswordProcess(
            findViewById<AppCompatButton>(R.id.password_button_id),
            findViewById<TextInputEditText>(R.id.password_input_id),
            LockType.ERROR_SCREEN == lockType,
            lockKey
        ) { setResult(it) }
    }

    private fun showErrorScreen() {
        findViewById<RelativeLayout>(R.id.blockGraphicKey)?.visibility = View.GONE
        findViewById<ScrollView>(R.id.blockPassword)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.blockErrorScreen)?.visibility = View.VISIBLE

        findViewById<AppCompatEditText>(R.id.unlock_input_name_id)?.removeTextChangedListener(errorScreenWatcher)
        // The error-screen process receives lockKey and reports each outcome through setResult.
        errorScreenWatcher = LockAppsTools.setErrorScreenProcess(
            findViewById<AppCompatButton>(R.id.screen_button_id),
            findViewById<AppCompatEditText>(R.id.unlock_input_name_id),
            lockKey
        ) { setResult(it) }
    }

    private fun onForgotPasswordClick() {
        // Hides the fingerprint icon before leaving for the restore flow.
        findViewById<ImageView>(R.id.fingerprint_icon_view_id)?.visibility = View.GONE
        if (restoreCallback == null) {
            // Default restore path when no callback is set; the result comes back under the
            // RESTORE_PASSWORD request code.
            RestorePasswordActivity.startForResult(context, RequestCode.RESTORE_PASSWORD.code, null)
        } else {
            restoreCallback?.invoke()
        }
    }

    private fun createPatternListener() {
        patternListener = null
        patternListener = object : PatternLockViewListener {
            override fun onStarted() {}

            override fun onProgress(pattern: MutableList<PatternLockView.Dot>?) {}

            // called with the finished pattern
            override fun onComplete(pattern: MutableList<PatternLockView.Dot>?) {
                // A null or empty pattern counts as no attempt, so errorCount does not change.
                if (pattern.isNullOrEmpty()) {
                    return
                }

                val patternView = findViewById<PatternLockView>(R.id.pattern_view_id)
                // The dots are encoded to a string so they can be compared with lockKey as text.
                val inputKey = PatternLockUtils.patternToString(patternView, pattern!!)

                // The pattern is cleared only after the result, so a success callback runs while
                // the pattern is still drawn.
                setResult(inputKey == lockKey)
                // clear the drawn pattern
                findViewById<PatternLockView>(R.id.pattern_view_id).apply { clearPattern() }
            }

            override fun onCleared() {}
        }
    }

    private fun startCountdown(start: Long) {
        // Ticks run from start up to COUNTDOWN_S inclusive. Example: a fresh start of 0 gives 11
        // ticks, 0..10, displayed as 10 down to 0; a resumed start of 4 gives 7 ticks, 4..10,
        // displayed as 6 down to 0.
        val count = COUNTDOWN_S + 1 - start
        Tools.log(TAG, "startCountdown($start, count: $count)")
        findViewById<RelativeLayout>(R.id.lock_screen_layout_time_id)?.visibility = View.VISIBLE
        setBlocksEnabled(false)
        // Disposes any earlier timer so only one countdown drives the display.
        disposables.clear()
        // one tick per second, shown on the main thread
        disposables.add(
            Observable.intervalRange(start, count, 0, 1, TimeUnit.SECONDS)
                .doOnNext { Tools.log(TAG, "doOnNext timer: $it") }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ timer ->
                    var sec = COUNTDOWN_S - timer
                    // Keeps the displayed value within 0 to COUNTDOWN_S + 1.
                    if (sec < 0) {
                        sec = 0
                    }
                    if (sec > COUNTDOWN_S + 1) {
                        sec = COUNTDOWN_S + 1
                    }
                    findViewById<AppCompatTextView>(R.id.timer_count_id)?.text = sec.toString()
                }, {
                    Tools.logE(TAG, "timer error", it)
                    // On error the blocks are enabled again, while the timer layout and the
                    // persisted start time are left as they are.
                    setBlocksEnabled(true)
                }, {
                    Tools.log(TAG, "timer completed")
                    findViewById<RelativeLayout>(R.id.lock_screen_layout_time_id)?.visibility = View.GONE
                    // Completion is the only place the failure count and persisted start time are
                    // reset, so a new run of three failures can start another countdown.
                    errorCount = 0
                    LockAppsTools.saveErrorCountdownStartTime(0)
                    setBlocksEnabled(true)
                })
        )
    }

    companion object {
        /**
         * Length of the lockout in seconds; COUNTDOWN_MS is the same span in milliseconds, used to
         * decide whether a persisted countdown is still running.
         */
        private const val COUNTDOWN_S: Long = 10
        private const val COUNTDOWN_MS: Long = COUNTDOWN_S * 1000
    }

}
