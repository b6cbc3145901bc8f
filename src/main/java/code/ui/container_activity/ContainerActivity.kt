/*
 * Shows a NotificationFragment, optionally behind an unlock screen, and takes its settings from
 * intent extras that the companion open writes. restoreState sets up the toolbar and either
 * finishes or shows the fragment. It also routes UnlockView success and failure to the presenter.
 * onStateChanged swaps the content frame and the UnlockView in graphic or password mode. Extras
 * are read lazily through caching getters, and views are looked up once and then reused through
 * findViewCached.
 */
package code.ui.container_activity

import app.analytics.RequestCode
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.base.BaseFragment
import app.base.KeyboardUtils
import app.base.PresenterActivity
import code.data.LockType
import code.ui.widget.UnlockView
import code.utils.tools.Tools
import container.ContainerPresenter
import container.ContainerView
import app.lockscreen.di.AppInjector
import javax.inject.Inject
import app.lock.section.LockStep
import notification.NotificationFragment
import app.notifications.AppNotifications
import app.prefs.AndroidUtils
import pro.applock.R

class ContainerActivity : PresenterActivity(), ContainerView {
    @Inject
    override lateinit var presenter: ContainerPresenter

    private val TAG = ContainerActivity::class.java.simpleName

    override val layoutId: Int
        get() = R.layout.frame_conteiner

    override val logTag: String
        get() = TAG

    private var cachedFragmentTag: Int? = null

    private var cachedTextNotification: String? = null

    private var cachedNotificationType: AppNotifications.NotificationType? = null

    private var cachedNeedProtect: Boolean? = null

    /**
     * The cache fills on the first non-null read. When the intent has no extras, the lookup
     * repeats on each access and stays null. A missing key reads as 0, not null, because getInt
     * returns its default.
     */
    private val fragmentTag: Int?
        get() {
            if (cachedFragmentTag == null)
                cachedFragmentTag = intent?.extras?.getInt("FRAGMENT_TAG")
            return cachedFragmentTag
        }

    private val textNotification: String?
        get() {
            if (cachedTextNotification == null)
                cachedTextNotification = intent?.extras?.getString("TEXT_NOTIFICATION")
            return cachedTextNotification
        }

    private val notificationType: AppNotifications.NotificationType?
        get() {
            // If TYPE_NOTIFICATION is absent (open called with tag = null), fromName receives the
            // name of NONE rather than null.
            if (cachedNotificationType == null)
                cachedNotificationType = AppNotifications.NotificationType.fromName(
                    intent?.extras?.getString("TYPE_NOTIFICATION")
                        ?: AppNotifications.NotificationType.NONE.name
                )
            return cachedNotificationType
        }

    private val needProtect: Boolean?
        get() {
            if (cachedNeedProtect == null)
                // getBoolean yields false for a missing key, so this is null only when the intent
                // carries no extras.
                cachedNeedProtect = intent?.extras?.getBoolean("NEED_PROTECT")
            return cachedNeedProtect
        }


    /**
     * Only found views are stored here, so an id missing from the layout is searched again on
     * every call.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()


    /**
     * ALL_READY shows the content and hides the UnlockView. The two key states do the reverse and
     * pass the key to the UnlockView with the matching LockType. Any other state changes nothing.
     * The non-null casts require the layout to contain unlockView.
     */
    override fun onStateChanged(state: LockStep, key: String) {
        when (state) {
            LockStep.ALL_READY -> {
                // Closes any keyboard left open from password entry before the content is shown.
                KeyboardUtils.hideKeyboard(this)
                (findViewCached(R.id.contentFrame) as FrameLayout?)?.setVisibility(View.VISIBLE)
                (findViewCached(R.id.unlockView) as UnlockView).setVisibility(View.GONE)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            LockStep.ENTER_KEY_GRAPHIC -> {
                (findViewCached(R.id.contentFrame) as FrameLayout?)?.setVisibility(View.GONE)
                (findViewCached(R.id.unlockView) as UnlockView).setLockParameters(LockType.GRAPHIC, key)
                (findViewCached(R.id.unlockView) as UnlockView).setVisibility(View.VISIBLE)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            LockStep.ENTER_KEY_PASSWORD -> {
                (findViewCached(R.id.contentFrame) as FrameLayout?)?.setVisibility(View.GONE)
                (findViewCached(R.id.unlockView) as UnlockView).setLockParameters(LockType.PASSWORD, key)
                (findViewCached(R.id.unlockView) as UnlockView).setVisibility(View.VISIBLE)
                (findViewCached(R.id.unlockView) as UnlockView).requestPasswordFocus(this)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            else -> {
            }
        }
    }

    fun setSubtitle(string: String?) {
        (findViewCached(R.id.subtitle) as TextView?)?.text = string
        // Blanking the activity title leaves the subtitle TextView as the only text shown in the
        // toolbar.
        title = ""
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        Tools.log(logTag, "onCreateOptionsMenu()")
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Tools.log(logTag, "onOptionsItemSelected()")
        // The up arrow enabled in restoreState and in each lock state acts as back navigation.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        Tools.log(logTag, "onPrepareOptionsMenu()")
        return super.onPrepareOptionsMenu(menu)
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        super.restoreState(savedInstanceState)
        // The toolbar must become the action bar before supportActionBar is used below and in
        // onStateChanged, or those calls find null.
        setSupportActionBar(findViewCached(R.id.toolbar) as Toolbar?)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Through open the extras always exist, so this branch is taken and a missing tag reads as
        // 0. finish runs only for an intent without extras.
        if (fragmentTag != null) {
            openFragment(fragmentTag?.toInt() ?: 0)
        } else {
            finish()
        }

        (findViewCached(R.id.unlockView) as UnlockView)
            .setSuccessCallback {
                // Both callbacks only report to the presenter; they change no views themselves.
                presenter.onUnlockResult(true)
            }
            .setFailureCallback {
                presenter.onUnlockResult(false)
            }

    }

    override fun onReset() {
    }

    override fun onPresenterReady() {
        presenter.attachView(this)
    }

    override fun setComponent(presenterComponent: AppInjector) {
        presenterComponent
            .injectContainerActivity(this)
    }

    override fun shouldProtect(): Boolean {
        // An intent without extras falls back to no protection.
        return needProtect ?: false
    }

    fun openFragment(tag: Int) {

        // The fragment is built from the TYPE_NOTIFICATION and TEXT_NOTIFICATION extras through
        // the caching getters.
        var fr: BaseFragment = NotificationFragment(notificationType, textNotification)

        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fr, fr.screenName)
            .commit()
        // setSubtitle then resets the title to empty, so the screen name ends up shown only in the
        // subtitle view.
        setTitle(fr.screenName)
        setSubtitle(fr.screenName)
    }

    fun findViewCached(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            // findViewById returns null when the current content has no view with this id.
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object {
        fun open(
            objContext: Any,
            fragmentTag: Int? = null,
            tag: String? = null,
            text: String? = null,
            needProtect: Boolean = false,
            newTask: Boolean = false
        ) {

            Tools.log(ContainerActivity::class.java.simpleName, "open()")

            // The extra keys written here must match the ones the getters read.
            // FLAG_ACTIVITY_NEW_TASK is added only when newTask is true, which Android needs when
            // the start comes from outside an Activity. The intent is built on the application
            // context, and the result comes back under the SETTINGS_NOTIFICATIONS_ACTIVITY request
            // code.
            Tools.startActivityForResult(
                objContext, Intent(AndroidUtils.getAppContext(), ContainerActivity::class.java)
                    .putExtra("FRAGMENT_TAG", fragmentTag)
                    .putExtra("TEXT_NOTIFICATION", text)
                    .putExtra("NEED_PROTECT", needProtect)
                    .putExtra("TYPE_NOTIFICATION", tag)
                    .addFlags(if (newTask) Intent.FLAG_ACTIVITY_NEW_TASK else 0),
                RequestCode.SETTINGS_NOTIFICATIONS_ACTIVITY.code
            )
        }
    }
}
