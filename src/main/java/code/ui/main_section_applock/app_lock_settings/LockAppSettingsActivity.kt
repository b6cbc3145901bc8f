/*
 * Runs the app-lock settings screen, which covers choosing and changing the lock key, the secret
 * question, the Google account, the fingerprint toggle and device-admin protection. The injected
 * presenter is attached in onPresenterReady and then drives the screen through onLockStateChanged.
 * That method switches between the settings scroll view and the embedded UnlockView key entry, and
 * it rewrites the activity result on every call. Child screens for creating, restoring or changing
 * settings report back through onActivityResult, which pushes the new lock type and key into the
 * presenter and resets its key-entry flag.
 */
package code.ui.main_section_applock.app_lock_settings

import app.analytics.Analytics
import app.analytics.CategoryInfo
import app.analytics.RequestCode
import app.analytics.ScreenAnalytics
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.base.PresenterActivity
import app.base.KeyboardUtils
import code.data.LockType
import code.ui.main_section_applock.create_or_change.CreateOrChangePasswordActivity
import code.ui.main_section_applock.restore_password.RestorePasswordActivity
import code.ui.widget.UnlockView
import code.utils.tools.DeviceAdminTools
import code.utils.tools.LockAppsTools
import code.utils.tools.Tools
import com.google.android.material.textfield.TextInputLayout
import app.lockscreen.di.AppInjector
import app.notifications.FingerprintAuthenticator
import javax.inject.Inject
import app.lock.section.LockStep
import app.lock.settings.LockAppSettingsContract
import app.lock.settings.LockAppSettingsView
import app.prefs.AppPrefs
import app.prefs.AndroidUtils
import pro.applock.R
import app.lockscreen.view.LockAppSettingsListener
import app.lockscreen.view.getLogTag

/**
 * Serves as both the presenter's view and its listener, while the presenter keeps the lock step,
 * type and key. The activity only mirrors that state in widgets and forwards user actions.
 */
class LockAppSettingsActivity : PresenterActivity(), LockAppSettingsView, LockAppSettingsListener {
    /**
     * Exposed through logTag below; setActivityResult logs under getLogTag() instead.
     */
    private val tag = LockAppSettingsActivity::class.java.simpleName
    override val layoutId = R.layout.activity_lock_app_settings
    /**
     * Reassigned each time the menu is inflated, so it always points at the current menu's forgot
     * item.
     */
    private var forgotMenuItem: MenuItem? = null

    /**
     * Filled by setComponent through injectLockSettingsActivity; as a lateinit property, reading
     * it before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    override lateinit var presenter: LockAppSettingsContract

    override fun onPresenterReady() {
        presenter.attachView(this)
    }

    override fun setComponent(presenterComponent: AppInjector) {
        presenterComponent.injectLockSettingsActivity(this)
    }

    override fun getHostActivity() = this

    override fun getDialogView(): View? = null

    /**
     * Checks the one radio button that matches the type and shows only that type's change icon.
     * For example, PASSWORD checks rbLockPassword, shows ivChangePassword and hides the graphic
     * and pin icons. NONE unchecks all three buttons.
     */
    override fun updateLockTypeUi(keyValue: LockType) {
        when (keyValue) {
            LockType.GRAPHIC -> {
                findViewById<AppCompatRadioButton>(R.id.rbLockPassword)?.isChecked = false
                findViewById<AppCompatRadioButton>(R.id.rbLockGraphic)?.isChecked = true
                findViewById<AppCompatRadioButton>(R.id.rbLockPinCode)?.isChecked = false

                findViewById<AppCompatImageView>(R.id.ivChangeGraphic).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ivChangePassword).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivChangePinCode).visibility = View.INVISIBLE
            }
            LockType.PASSWORD -> {
                findViewById<AppCompatRadioButton>(R.id.rbLockPassword)?.isChecked = true
                findViewById<AppCompatRadioButton>(R.id.rbLockGraphic)?.isChecked = false
                findViewById<AppCompatRadioButton>(R.id.rbLockPinCode)?.isChecked = false

                findViewById<AppCompatImageView>(R.id.ivChangeGraphic).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivChangePassword).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ivChangePinCode).visibility = View.INVISIBLE
            }
            LockType.ERROR_SCREEN -> {
                findViewById<AppCompatRadioButton>(R.id.rbLockPassword)?.isChecked = false
                findViewById<AppCompatRadioButton>(R.id.rbLockGraphic)?.isChecked = false
                findViewById<AppCompatRadioButton>(R.id.rbLockPinCode)?.isChecked = true

                findViewById<AppCompatImageView>(R.id.ivChangeGraphic).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivChangePassword).visibility = View.INVISIBLE
            }
            LockType.NONE -> {
                findViewById<AppCompatRadioButton>(R.id.rbLockPassword)?.isChecked = false
                findViewById<AppCompatRadioButton>(R.id.rbLockGraphic)?.isChecked = false
                findViewById<AppCompatRadioButton>(R.id.rbLockPinCode)?.isChecked = false

                findViewById<AppCompatImageView>(R.id.ivChangeGraphic).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivChangePassword).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * SELECT_LOCK_KEY and ALL_READY show the settings list, and ALL_READY also hides the keyboard.
     * The ENTER_KEY steps hide the list and show UnlockView, configured with the matching type and
     * with secretAnswer as the expected key. Any other step leaves the views as they are but still
     * reaches the result and menu updates at the end.
     */
    override fun onLockStateChanged(lockStep: LockStep, lockType: LockType, secretAnswer: String) {
        when (lockStep) {
            LockStep.SELECT_LOCK_KEY -> {
                findViewById<NestedScrollView>(R.id.scrollView)?.visibility = View.VISIBLE
                findViewById<UnlockView>(R.id.unlockView).visibility = View.GONE
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            LockStep.ALL_READY -> {
                KeyboardUtils.hideKeyboard(this)
                findViewById<NestedScrollView>(R.id.scrollView)?.visibility = View.VISIBLE
                findViewById<UnlockView>(R.id.unlockView).visibility = View.GONE
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            LockStep.ENTER_KEY_GRAPHIC -> {
                findViewById<NestedScrollView>(R.id.scrollView)?.visibility = View.GONE
                // Parameters are set before the view becomes visible, so it first appears already
                // configured for the graphic key.
                findViewById<UnlockView>(R.id.unlockView).setLockParameters(LockType.GRAPHIC, secretAnswer)
                findViewById<UnlockView>(R.id.unlockView).visibility = View.VISIBLE
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            LockStep.ENTER_KEY_PASSWORD -> {
                findViewById<NestedScrollView>(R.id.scrollView)?.visibility = View.GONE
                findViewById<UnlockView>(R.id.unlockView).setLockParameters(LockType.PASSWORD, secretAnswer)
                findViewById<UnlockView>(R.id.unlockView).visibility = View.VISIBLE
                // The password and error entry steps also move focus into the UnlockView input;
                // the graphic step does not.
                findViewById<UnlockView>(R.id.unlockView).requestPasswordFocus(this)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            LockStep.ENTER_KEY_ERROR -> {
                findViewById<NestedScrollView>(R.id.scrollView)?.visibility = View.GONE
                findViewById<UnlockView>(R.id.unlockView).setLockParameters(LockType.ERROR_SCREEN, secretAnswer)
                findViewById<UnlockView>(R.id.unlockView).visibility = View.VISIBLE
                findViewById<UnlockView>(R.id.unlockView).requestPasswordFocus(this)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            else -> {}
        }

        // Runs for every step, so whenever the activity finishes the caller receives the latest
        // type and key. invalidateOptionsMenu makes onCreateOptionsMenu run again, which
        // recomputes whether the forgot item is visible.
        setActivityResult(lockType.code, secretAnswer)
        invalidateOptionsMenu()
    }

    /**
     * Logs only the key type and masks the value with asterisks. The result always carries
     * RESULT_OK together with the presenter's unlocked flag as it stands at call time.
     */
    private fun setActivityResult(key: Int, value: String?) {
        Tools.log(getLogTag(), "setActivityResult($key, ***)")
        val resultIntent = Intent()
        resultIntent.putExtra("IS_SETTINGS_SHOW_LOCK", presenter.isUnlockedState)
        resultIntent.putExtra("LOCK_KEY_TYPE", key)
        resultIntent.putExtra("LOCK_KEY_VALUE", value)
        setResult(Activity.RESULT_OK, resultIntent)
    }

    /**
     * Sends one screen event in which the settings screen name fills both screenName and label.
     */
    override fun trackScreenView() {
        val event = Analytics.trackingId
        val bundle = Bundle()
        bundle.putString("screenName", ScreenAnalytics.instance.settingsAppLockName)
        bundle.putString("category", CategoryInfo.getSettingsCategory())
        bundle.putString("label", ScreenAnalytics.instance.settingsAppLockName)
        Tools.trackEvent(this, event, bundle)
    }

    /**
     * Each handled request clears the presenter's key-entry flag whatever the result code, so
     * coming back from a child screen shows the settings again without asking for the key.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This request code comes from openCreatePassword. parseLockKeyData returns a pair: first
        // is the new lock type, second is the key stored in the presenter.
        if (requestCode == RequestCode.SAVE_LOCK_APPS_PARAMETERS.code) {
            // The lock type and key change only on RESULT_OK with data; a cancel keeps the current
            // ones. The parser saves the new key through the presenter's key repository.
            if (Activity.RESULT_OK == resultCode && data != null) {
                val lockData = LockAppsTools.parseLockKeyData(data, presenter.getLockKeyRepository())
                updateLockTypeUi(lockData.first)
                presenter.setLockType(lockData.first)
                presenter.setLockKey(lockData.second)
            }
            presenter.isUnlockedState = false
        } else if (requestCode == RequestCode.RESTORE_PASSWORD.code) {
            // The restore screen saved the new key; the key entry checks it from now on.
            if (Activity.RESULT_OK == resultCode && data != null) {
                // The extra must hold a LockType; if it is missing or has another type, the cast
                // throws.
                val lockType = data.extras?.get("LOCK_TYPE") as LockType
                updateLockTypeUi(lockType)
                presenter.setLockType(lockType)
                // A missing key extra is stored as an empty string.
                presenter.setLockKey(data.getStringExtra("LOCK_KEY") ?: "")
            }
        } else if (requestCode == RequestCode.SETTINGS_NOTIFICATIONS_ACTIVITY.code) {
            presenter.isUnlockedState = false
        } else if (requestCode == RequestCode.DEVICE_ADMIN_PERMISSION.code) {
            presenter.isUnlockedState = false
            // Called whatever the result code. The admin switch itself is brought back in line by
            // refreshAdminSwitch in onResume.
            DeviceAdminTools.setAppUninstallable(this)
        } else {
            // Request codes not listed above go to the superclass unchanged.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_unlock_view, menu)
        forgotMenuItem = menu.findItem(R.id.action_lock_menu_forgot)
        // The forgot item is hidden while the settings list is showing (ALL_READY or
        // SELECT_LOCK_KEY) and visible during any other step, such as key entry.
        when (presenter.getCurrentState()) {
            LockStep.ALL_READY, LockStep.SELECT_LOCK_KEY -> forgotMenuItem?.isVisible = false
            else -> forgotMenuItem?.isVisible = true
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // This case also falls through to super.onOptionsItemSelected.
            R.id.action_lock_menu_forgot -> RestorePasswordActivity.startForResult(this, RequestCode.RESTORE_PASSWORD.code, null)
            // Returns true here so that the superclass does not handle the home press as well.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Refreshes the switch on every return to the foreground, so it matches the current
     * device-admin status even when that status changed outside this screen.
     */
    override fun onResume() {
        super.onResume()
        refreshAdminSwitch()
    }

    /**
     * Sets up the screen once: the title, the toolbar, the click listeners, the unlock callbacks,
     * the secret-question widgets and the fingerprint switch. Tapping a lock-type row and tapping
     * its change icon both open the create screen for that type.
     */
    override fun restoreState(savedState: Bundle?) {
        super.restoreState(savedState)

        // set screen title
        val title = intent?.extras?.get("TITLE") as String?
        setTitleText(title)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<AppCompatTextView>(R.id.tvGoogleAccount)?.text = AppPrefs.getGmail()
        findViewById<RelativeLayout>(R.id.layoutLockKeyGraphic)?.setOnClickListener { onLockTypeSelected(LockType.GRAPHIC) }
        findViewById<AppCompatImageView>(R.id.ivChangeGraphic)?.setOnClickListener { openCreatePassword(LockType.GRAPHIC) }
        findViewById<RelativeLayout>(R.id.layoutLockKeyPassword)?.setOnClickListener { onLockTypeSelected(LockType.PASSWORD) }
        findViewById<AppCompatImageView>(R.id.ivChangePassword)?.setOnClickListener { openCreatePassword(LockType.PASSWORD) }
        // remove this option from ui
        findViewById<RelativeLayout>(R.id.layoutLockKeyPinCode)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.layoutLockKeyPinCode)?.setOnClickListener { onLockTypeSelected(LockType.ERROR_SCREEN) }
        findViewById<AppCompatImageView>(R.id.ivChangePinCode)?.setOnClickListener { openCreatePassword(LockType.ERROR_SCREEN) }
        findViewById<AppCompatTextView>(R.id.tvGoogleAccount)?.setOnClickListener { presenter.startAccountPicker() }
        findViewById<RelativeLayout>(R.id.layoutStopImageType)?.setOnClickListener { presenter.openSettingsScreen() }
        findViewById<RelativeLayout>(R.id.layoutForgotLockKey)?.setOnClickListener { presenter.openForgotKey() }

        // Each setter returns the view, which lets the calls chain. The view reports a correct key
        // to the presenter as true and a wrong one as false.
        findViewById<UnlockView>(R.id.unlockView)
                .setSuccessCallback { presenter.onLockStateChanged(true) }
                .setFailureCallback { presenter.onLockStateChanged(false) }

        // Passes the stored secret question so the input widgets begin with it, along with a
        // callback that hides the keyboard.
        LockAppsTools.setSecretKeyListDialog(this, findViewById<AppCompatEditText>(R.id.inputSecretKey),
                findViewById<TextInputLayout>(R.id.tilSecretQuestionInput), findViewById<AppCompatButton>(R.id.btnSaveSecretKey),
                findViewById<ConstraintLayout>(R.id.choseSecretQuestionSpinner), findViewById<AppCompatTextView>(R.id.visibleListItem),
                AppPrefs.getSecretQuestion(), { KeyboardUtils.hideKeyboard(this) })

        val fingerprintAuthenticator = FingerprintAuthenticator(this)
        fingerprintAuthenticator.getViewVisibility()
        // The fingerprint switch appears only when the hardware supports it. It starts from the
        // saved preference and writes each toggle straight back to preferences.
        if (fingerprintAuthenticator.isHardwareSupported()) {
            findViewById<SwitchCompat>(R.id.sbFingerprintActive)?.visibility = View.VISIBLE
            findViewById<SwitchCompat>(R.id.sbFingerprintActive)?.isChecked = AppPrefs.isFingerprintActive()
            findViewById<SwitchCompat>(R.id.sbFingerprintActive)?.setOnCheckedChangeListener { _, isChecked -> AppPrefs.setFingerprintActive(isChecked) }
        } else {
            findViewById<SwitchCompat>(R.id.sbFingerprintActive)?.visibility = View.GONE
        }

        refreshAdminSwitch()
    }

    /**
     * The listener is removed before isChecked is set so that this programmatic update does not
     * fire it. Otherwise, syncing the switch to the device-admin state would request the
     * permission again or remove the admin.
     */
    override fun refreshAdminSwitch() {
        val adminSwitch = findViewById<SwitchCompat>(R.id.swAdminActive)
        adminSwitch?.setOnCheckedChangeListener(null)
        adminSwitch?.isChecked = DeviceAdminTools.isAdminActive(this)
        adminSwitch?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Turning the switch on asks the presenter to request the device-admin permission;
                // turning it off removes the active admin at once.
                presenter.getDeviceAdminPermission()
            } else {
                findViewById<SwitchCompat>(R.id.swAdminActive)?.isChecked = false
                DeviceAdminTools.removeActiveAdmin(this)
            }
        }
    }

    /**
     * The create screen's answer returns under SAVE_LOCK_APPS_PARAMETERS, and only a RESULT_OK
     * with data changes the stored type and key.
     */
    private fun openCreatePassword(lockType: LockType) {
        CreateOrChangePasswordActivity.launchEdit(this, lockType, RequestCode.SAVE_LOCK_APPS_PARAMETERS.code)
    }

    override fun showGoogleAccount(googleAccount: String) {
        findViewById<AppCompatTextView>(R.id.tvGoogleAccount)?.text = googleAccount
    }

    override fun showRepeatErrorMessage() {
        val message = getString(R.string.error_repeat_one_more_text)
        showMessage(message)
    }

    override fun getHostContext(): Context = this


    /**
     * Choosing a row never switches the lock type by itself. The type changes only after the
     * create screen returns successfully.
     */
    private fun onLockTypeSelected(lockType: LockType) {
        openCreatePassword(lockType)
    }

    private fun setTitleText(title: String?) {
        findViewById<TextView>(R.id.tvTitle)?.text = title
    }

    override val logTag: String
        get() = tag

    companion object Launcher {

        /**
         * The title defaults to the settings string and is read back in restoreState. The intent
         * is built from the application context, and the caller, request code and optional
         * launcher are all passed on to Tools.startActivityForResult.
         */
        fun start(caller: Any?, requestCode: Int, title: String? = AndroidUtils.getString(R.string.text_settings),
                  launcher: ActivityResultLauncher<Intent>? = null) {
            val intent = Intent(AndroidUtils.getAppContext(), LockAppSettingsActivity::class.java)
            intent.putExtra("TITLE", title)
            Tools.startActivityForResult(caller, intent, requestCode, launcher)
        }
    }

    override fun setResult(isAppPinEnabled: Boolean) {
    }

}
