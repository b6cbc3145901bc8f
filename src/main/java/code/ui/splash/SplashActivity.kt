/*
 * Hosts the splash screen as a view for an injected SplashPresenter, which picks between opening
 * the main screen and showing an update dialog. setComponent fills the lateinit presenter, which
 * must happen before any use or access throws, and onPresenterReady attaches this view. Dialog
 * buttons go through UpdateDialogListener, and its cancel path and second button both end in
 * cancelDialog.
 */
package code.ui.splash

import app.analytics.Analytics
import app.analytics.CategoryInfo
import app.analytics.RequestCode
import app.analytics.ScreenAnalytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.base.PresenterActivity
import code.network.api.Update
import code.ui.main.MainActivity
import code.utils.tools.Tools
import contract.SplashPresenter
import contract.SplashView
import app.lockscreen.di.AppInjector
import app.dialogs.SimpleDialogFragment
import javax.inject.Inject
import pro.applock.R

class SplashActivity : PresenterActivity(), SplashView {
    
    @Inject override lateinit var presenter: SplashPresenter
    
    override val logTag: String = SplashActivity::class.java.simpleName
    
    override val layoutId = R.layout.activity_splash
    
    /**
     * Exposes this as a plain Activity so UpdateDialogListener can hand it to Tools.
     */
    val activity: Activity
        get() = this
    
    override fun nextActivity() {
        Tools.log(logTag, "nextActivity()")
        MainActivity.open(this)
    }
    
    /**
     * Both the dialog's cancel callback and the listener's second button land here. True finishes
     * the activity without telling the presenter; false hands control back through
     * onDialogDismissed.
     */
    fun cancelDialog(block: Boolean) {
        Tools.log(logTag, "cancelDialog($block)")
        if (block) {
            finish()
            return
        }
        presenter.onDialogDismissed()
    }
    
    /**
     * For example, type 1 gives the important message with a close button, while any other type, 0
     * included, gives the ordinary message with a cancel button.
     */
    override fun showUpdateDialog(update: Update) {
        Tools.log(logTag, "showUpdateDialog()")
        val header = getString(R.string.text_header_update_dialog)
        var message = getString(R.string.text_message_not_important_update_dialog)
        val ok = getString(R.string.text_btn_ok_update_dialog)
        var second = getString(R.string.btn_cancel)
        // type 1 marks an important update; dismissing it closes the screen
        val important = update.type == 1
        if (important) {
            message = getString(R.string.text_message_important_update_dialog)
            second = getString(R.string.btn_close)
        }
        // Because the dialog is cancelable, a back press or outside tap runs the lambda too, so it
        // acts like the second button.
        SimpleDialogFragment.show(fragmentTransaction, header, message, ok, second,
                (UpdateDialogListener(update, this, important)),
                {
                    cancelDialog(important) }, cancelable = true)
    }
    
    override fun trackScreen() {
        val id = Analytics.trackingId
        val b = Bundle()
        b.putString("screenName", ScreenAnalytics.ScreenAnalyticsNames.splash)
        b.putString("category", CategoryInfo.categoryName)
        b.putString("label", ScreenAnalytics.ScreenAnalyticsNames.splash)
        Tools.trackEvent(this, id, b)
    }
    
    /**
     * Only the GOOGLE_PLAY code reaches the presenter. resultCode and data are ignored, so any
     * return from the store or link counts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCode.GOOGLE_PLAY.code) {
            presenter.onGooglePlayReturned()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    
    override fun onPresenterReady() {
        presenter.attachView(this)
    }
    
    override fun setComponent(presenterComponent: AppInjector) {
        presenterComponent.injectSplashActivity(this)
    }
    
}
