package code.ui.main_section_applock

import app.analytics.RequestCode
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleOwner
import code.data.LockType
import code.jobs.services.LockAppUsageStatsService
import code.jobs.services.OverlayViewService
import code.ui.main_section_applock.restore_password.RestorePasswordActivity
import code.ui.widget.UnlockView
import code.utils.tools.Tools
import app.prefs.AndroidUtils
import app.lockscreen.view.HandlerDialog
import app.lockscreen.view.LogTagProvider
import app.lockscreen.view.getLogTag
import app.notifications.RatingManager
import pro.applock.R

class LockNewActivity
    : AppCompatActivity(), HandlerDialog{

    companion object : LogTagProvider {
        val packageNameKey = "EXTRA_PACKAGE_NAME"
        val appTitleKey = "EXTRA_APP_TITLE"
        val keyTypeKey = "EXTRA_KEY_TYPE"
        val keyValueKey = "EXTRA_KEY_VALUE"

        /** shows the lock screen for the given app through a pending intent */
        fun open(ctx: Context, packageName: String, appTitle: String, keyType: Int, keyValue: String) {
            // The key value is masked so it never reaches the log.
            Tools.logI(getLogTag(), "open($packageName, $appTitle, $keyType, ***)")
            val intent = Intent(ctx, LockNewActivity::class.java)
            intent.putExtra(packageNameKey, packageName)
            intent.putExtra(appTitleKey, appTitle)
            intent.putExtra(keyTypeKey, keyType)
            intent.putExtra(keyValueKey, keyValue)
            intent.addFlags(Intent.FLAG_FROM_BACKGROUND)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Marks the lock screen as showing before it is launched. stopUsageStats clears this
            // state with the result of the unlock.
            LockAppUsageStatsService.sendLockActivityStatus(AndroidUtils.getAppContext(), true, true)
            // Extras do not count toward PendingIntent identity, so the flags from
            // getFlagsForPendingIntent decide whether an existing pending intent gets these
            // extras.
            val pIntent = PendingIntent.getActivity(ctx, 0, intent, Tools.getFlagsForPendingIntent())
            // A failed send is only logged, and the showing state set above is not reset here.
            try {
                Tools.logI(getLogTag(), "pIntent.send()")
                pIntent.send()
            } catch (e: Throwable) {
                Tools.logE(getLogTag(), "error: ", e)
            }
        }

        fun stopUsageStats(success: Boolean) {
            LockAppUsageStatsService.sendLockActivityStatus(AndroidUtils.getAppContext(), false, success)
        }
    }

    /** handler exposed through [HandlerDialog] */
    override var handler: Handler? = null

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun getFragmentTransaction(): FragmentTransaction {
        return this.supportFragmentManager.beginTransaction()
    }

    /** bool variable that checks current state in [LockNewActivity], finished legally or not */
    private var finishedLegally: Boolean = false

    /** set while the restore password screen is requested */
    private var awaitingRestore: Boolean = false

    private val layoutId: Int = R.layout.activity_new_lock

    /** app name variable */
    private var appName: String = ""

    /** app package variable */
    private var appPackageName: String = ""

    /** lock type variable that is set from the launching intent */
    private var lockType: LockType = LockType.NONE

    /** lock key value variable that is set from the launching intent */
    private var lockKey: String = ""

    /** applies the lock returned by [RestorePasswordActivity] */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(requestCode == RequestCode.RESTORE_PASSWORD.code){
            this.awaitingRestore = false
            // Any result that has data replaces the lock parameters, whatever the resultCode.
            if(data != null){
                val resultLockType = data.extras?.get("LOCK_TYPE") as LockType
                val newKey = data.getStringExtra("LOCK_KEY") ?: ""
                findViewById<UnlockView>(R.id.unlock_view).setLockParameters(resultLockType, newKey)
            }
        }
        // The super call still runs for every request code, so other result handling is kept.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /** method that override default callback on back pressed */
    override fun onBackPressed() {
        Tools.log(getLogTag(), "onBackPressed()")
        closeLock()
    }

    /** Called when the activity is starting */
    override fun onCreate(savedInstanceState: Bundle?) {
        Tools.log(getLogTag(), "onCreate()")
        super.onCreate(savedInstanceState)

        // onCreate runs on the main thread, so this Handler uses the main looper.
        this.handler = Handler()

        val intentX = this.intent
        if(intentX != null){
            val bundleX = intentX.extras
            if(bundleX != null){
                this.appName = bundleX.getString(appTitleKey, "")
                this.appPackageName = bundleX.getString(packageNameKey, "")
                // A missing key type becomes 0, and LockType.parse maps that value.
                val keyType = bundleX.getInt(keyTypeKey, 0)
                this.lockType = LockType.parse(keyType)
                this.lockKey = bundleX.getString(keyValueKey, "")
                Tools.log(getLogTag(), "onCreate($keyType ${this.lockType} ***  ${this.appPackageName})")
            }
        }

        setContentView(this.layoutId)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_lock))
        val toolbar = findViewById<Toolbar>(R.id.toolbar_lock)
        toolbar.setNavigationIcon(R.drawable.ic_close_24px)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<UnlockView>(R.id.unlock_view)?.setAppName(this.appName)

        // This is registered with this activity and unregistered in onDestroy.
        RatingManager.controller.subscribeRatingManager(this, this.baseContext)
    }

    override fun onDestroy() {
        Tools.log(getLogTag(), "onDestroy")
        RatingManager.controller.unsubscribeRatingManager(this)
        super.onDestroy()
    }

    /** create option menu on this activity */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_unlock_view, menu)
        return true
    }

    /** method for select or deselect options menu item */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // case for close lock process
            android.R.id.home -> {
                closeLock()
            }
            // case for try to restore password for lock screen
            R.id.action_lock_menu_forgot -> {
                openRestorePassword()
            }
        }
        // The super result is returned even for the two items handled above.
        return super.onOptionsItemSelected(item)
    }

    /** finishes the lock screen whenever it leaves the foreground */
    override fun onPause() {
        Tools.log(getLogTag(), "onPause()")
        super.onPause()
        if(this.awaitingRestore) return
        // Every other pause finishes this screen. finishedLegally is true only after the success
        // callback, so any other way of leaving reports a failed unlock.
        if(!this.finishedLegally){
            Tools.log(getLogTag(), "not legal finish()")
            stopUsageStats(false)
        }
        finish()
    }

    /** hides the overlay hint view when the lock screen resumes */
    override fun onResume() {
        Tools.log(getLogTag(), "onResume()")
        super.onResume()
        OverlayViewService.hideHintView(this.baseContext)
        val keyTypeX = this.intent?.extras?.getInt(keyTypeKey, 0)
        val packageNameX = this.intent?.extras?.getString(packageNameKey, "")
        Tools.log(getLogTag(), "onResume($keyTypeX $packageNameX)")
    }

    /** calls when this activity is starting to show on screen for user*/
    override fun onStart() {
        Tools.log(getLogTag(), "onStart()")
        super.onStart()

        // This is reset on every start, so a success from an earlier start does not count for this
        // one.
        this.finishedLegally = false

        // The callbacks are attached again on every start, and lockType and lockKey may have been
        // replaced by a restore result.
        findViewById<UnlockView>(R.id.unlock_view).setLockParameters(this.lockType, this.lockKey)
                .requestPasswordFocus(this)
                .resumeCountdown()
                .setRestoreCallback {
                    openRestorePassword()
                }
                .setSuccessCallback {
                    Tools.log(getLogTag(), "setOnSuccessListener()")
                    finishedLegally = true
                    stopUsageStats(true)
                    RatingManager.controller.tryShowRatingAfterUnlock()
                    finish()
                }.setFailureCallback {
                    Tools.log(getLogTag(), "setOnErrorListener()")
                    // On ERROR_SCREEN a failure means the report was sent, and the screen closes.
                    // Any other lock type stays open for another try.
                    if(lockType != LockType.ERROR_SCREEN) {
                        Tools.showToast(this@LockNewActivity.getString(R.string.error_repeat_one_more_text), false)
                    } else {
                        Tools.showToast(this@LockNewActivity.getString(R.string.message_success_send_report), true)
                        closeLock()
                    }
                }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /** method that close [LockNewActivity] */
    private fun closeLock(){
        stopUsageStats(false)
        // Closing sends the user to the home screen and not to whatever activity was below.
        goHome()
        finish()
    }

    /** method that open [RestorePasswordActivity] for restore lock password */
    private fun openRestorePassword(){
        this.awaitingRestore = true
        RestorePasswordActivity.startForResult(this, RequestCode.RESTORE_PASSWORD.code, null)
    }

    /** sends the user to the home screen */
    private fun goHome(){
        val homeIntent = Intent(Intent.ACTION_MAIN)
        homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        startActivity(homeIntent)
    }
}
