/*
 * Turns the update dialog's button presses into actions on SplashActivity: OK opens the update
 * link, and the second button calls cancelDialog with the same important flag.
 */
package code.ui.splash

import app.analytics.RequestCode
import code.network.api.Update
import code.utils.tools.Tools
import app.dialogs.SimpleDialogFragment

class UpdateDialogListener(private val update: Update, 
                           val activity: SplashActivity, 
                           private val important: Boolean) : 
        SimpleDialogFragment.Listener() {
    
    override fun onOk() {
        // Both branches use the GOOGLE_PLAY request code, so SplashActivity.onActivityResult
        // reports the return to the presenter.
        if (update.urlIsApp == 1) {
            Tools.openPlayMarketApp(activity.activity, update.url,
                    RequestCode.GOOGLE_PLAY.code)
        } else {
            Tools.openUrl(activity.activity, update.url,
                    RequestCode.GOOGLE_PLAY.code)
        }
    }
    
    override fun onSecond() {
        activity.cancelDialog(important)
    }
    
}
