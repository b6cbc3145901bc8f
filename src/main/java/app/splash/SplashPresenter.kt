package app.splash

import app.base.BasePresenter
import app.prefs.AppPrefs
import code.network.api.Api
import code.network.api.Update
import code.network.api.base.ObservatorKt
import code.utils.tools.Tools
import contract.SplashView

/**
 * Fetches the configuration and stores it, then shows the update dialog when the stored update
 * asks for one, and otherwise moves on to the main screen.
 */
class SplashPresenter(private val api: Api) : BasePresenter<SplashView>(), SplashHandler {

    override fun onViewAttached() {
        super.onViewAttached()
        loadAppParams()
    }

    /**
     * The request UpdateConfigBackgroundService makes, off the main thread; without an answer the
     * update stored before is checked.
     */
    private fun loadAppParams() {
        val installSource = Tools.getAppInstallationSource("pro.applock") ?: "null"
        ObservatorKt.request(ObservatorKt.async(api.getAppParams(installSource)), { response ->
            response.data?.let { AppPrefs.saveAppParams(it) }
            checkUpdate()
        }, { checkUpdate() })
    }

    override fun onDialogDismissed() {
        Tools.log(logTag, "onDialogDismissed()")
        view?.nextActivity()
    }

    /**
     * Back from the store or the browser: while this version still falls under the update, the
     * dialog is offered again.
     */
    override fun onGooglePlayReturned() {
        Tools.log(logTag, "onGooglePlayReturned()")
        checkUpdate()
    }

    private fun checkUpdate() {
        val update = AppPrefs.getUpdate()
        if (update != null && isUpdateNeeded(update, Tools.getCurrentVersionCode())) {
            view?.showUpdateDialog(update)
        } else {
            view?.nextActivity()
        }
    }

    /**
     * The update applies to versions below its own, from versionMin up to versionMax; a versionMax
     * of -1 sets no upper bound.
     */
    private fun isUpdateNeeded(update: Update, versionCode: Int): Boolean {
        return versionCode < update.version &&
                versionCode >= update.versionMin &&
                (update.versionMax == -1 || versionCode <= update.versionMax)
    }
}
