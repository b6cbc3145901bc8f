/*
 * Hosts the main app-lock screen: a presenter-backed activity that puts LockAppsFragment into
 * mainContainer and uses the toolbar title for messages. The companion builds launch intents whose
 * extras are read back from the activity's current intent in restoreState. restoreState reads the
 * lock-service flag, the permission-screen flag and the app name, opens the fragment, sets up the
 * toolbar and then writes the title. onNewIntent replaces the stored intent, so later reads of it
 * see the newest extras. onStop clears the app name read from those extras.
 */
package code.ui.main

import app.analytics.Analytics
import app.analytics.CategoryInfo
import app.analytics.RequestCode
import app.analytics.ScreenAnalytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.base.BaseFragment
import app.base.LifecycleProvider
import app.base.PresenterActivity
import code.utils.tools.Tools
import com.google.android.material.appbar.AppBarLayout
import app.prefs.AndroidUtils
import app.lockscreen.view.TitleManager
import app.lockscreen.di.AppInjector
import app.lock.section.LockAppsFragment
import app.notifications.AppNotifications
import presenter.MainPresenter
import pro.applock.R

class MainActivity
    : PresenterActivity(), LifecycleProvider, TitleManager{

    companion object {
        val TAG: String = MainActivity::class.java.simpleName
        val CLASS: Class<*> = MainActivity::class.java

        val activityClass: Class<*>
            get(){
                return CLASS
            }

        val tag: String
            get(){
                return TAG
            }

        @JvmOverloads
        fun createIntent(ctx: Context, isFromPermissionScreen: Boolean = false, mainScreenKey: Int = -1): Intent{
            val intent = Intent(ctx, this.activityClass)
            intent.putExtra("EXTRA_BACK_FROM_PERMISSION", isFromPermissionScreen)
            intent.putExtra("TYPE_OPEN_MAIN_ACTIVITY", mainScreenKey)
            return intent
        }

        /**
         * The notification type is stored as its enum name string, so the default NONE is put as
         * "NONE".
         */
        fun createNotificationIntent(ctx: Context, isFromPermissionScreen: Boolean = false, typeNotification: AppNotifications.NotificationType = AppNotifications.NotificationType.NONE, mainScreenKey: Int = -1): Intent{
            val intent = Intent(ctx, this.activityClass)
            intent.putExtra("TYPE_NOTIFICATION", typeNotification.name)
            intent.putExtra("TYPE_OPEN_MAIN_ACTIVITY", mainScreenKey)
            intent.putExtra("EXTRA_BACK_FROM_PERMISSION", isFromPermissionScreen)
            return intent
        }

        /**
         * The intent is built from the application context, not from objContext. CLEAR_TASK with
         * NEW_TASK starts the screen in a task whose earlier activities are cleared. It is
         * launched through Tools with the MAIN_ACTIVITY request code.
         */
        fun open(objContext: Any, isFromAppsLockService: Boolean = false){
            Tools.log(this.tag, "open($isFromAppsLockService)")
            val intent = Intent(AndroidUtils.getAppContext(), MainActivity::class.java)
                .putExtra("isFromAppsLockService", isFromAppsLockService)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Tools.startActivityForResult(objContext, intent, RequestCode.MAIN_ACTIVITY.code)
        }
    }
    override val logTag: String
        get() = MainActivity::class.java.simpleName

    override val layoutId: Int
        get() = R.layout.activity_main

    /** presenter for this screen */
    override lateinit var presenter: MainPresenter

    /** bool variable that check: is from service for open [LockAppsFragment] or not */
    private var isFromAppsLockService: Boolean = false

    // Filled from the "APP_NAME" extra in restoreState and reset to null in onStop.
    private var appName: String? = null

    fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // bringToFront draws the bottom bar above its siblings. The safe call skips this when the
        // layout has no such view.
        findViewById<AppBarLayout>(R.id.bottom_bar)?.bringToFront()
    }

    // When the fragment manager holds no fragments, the fragment is added; otherwise it replaces
    // the current one. Either way it is tagged with its class's simple name, so the first call
    // adds and a second call replaces.
    fun openFragment(fragment: BaseFragment){
        if(this.supportFragmentManager.fragments.size == 0){
            addFragment(this, fragment, R.id.mainContainer, fragment::class.java.simpleName)
        }else{
            replaceFragment(this, fragment, R.id.mainContainer, fragment::class.java.simpleName)
        }
    }

    /** tracking screen function to which add analytics data */
    override fun trackScreen() {
        Tools.trackEvent(this, Analytics.trackingId, Bundle().apply {
            putString("screenName", ScreenAnalytics.instance.mainName)
            putString("category", CategoryInfo.categoryName)
            putString("label", ScreenAnalytics.instance.mainName)
        })
    }

    /** stores the new intent as the activity's intent */
    override fun onNewIntent(intent: Intent?) {
        // The intent is assigned before super, so later reads of this.intent return the new extras
        // rather than the launch extras.
        this.intent = intent
        super.onNewIntent(intent)
    }

    /** Called when the activity is no longer visible to the user */
    override fun onStop() {
        this.appName = null
        super.onStop()
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        val intent = this.intent
        // A null intent, null extras or a missing key all give false through the safe calls and
        // the elvis.
        isFromAppsLockService = (intent?.extras?.getBoolean("isFromAppsLockService", false) ?: false)
        val isFromPermissionScreen = (intent?.extras?.getBoolean("EXTRA_BACK_FROM_PERMISSION", false) ?: false)
        appName = intent?.extras?.getString("APP_NAME")
        openFragment(LockAppsFragment.newInstance(isFromAppsLockService, appName,  isFromPermissionScreen))

        this.setupToolbar()

        // This runs after setupToolbar and writes the string into the toolbarTitle view through
        // showMessage.
        showMessage(AndroidUtils.getString(R.string.text_app_lock))
    }

    override fun onPresenterReady() {
        presenter.attachView(this)
    }

    override fun setComponent(presenterComponent: AppInjector) {
        presenterComponent.injectMainActivity(this)
    }

    override fun showMessage(title: String) {
        // The safe call makes this a no-op when the layout has no toolbarTitle view.
        findViewById<TextView>(R.id.toolbarTitle)?.text = title
    }

    override fun setLoading(loading: Boolean) {
        findViewById<TextView>(R.id.toolbarTitle)?.visibility = if(loading) View.VISIBLE else View.GONE
    }
}
