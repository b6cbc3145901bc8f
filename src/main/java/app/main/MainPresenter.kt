package app.main

import app.base.BasePresenter
import code.ui.main.MainActivity

/**
 * The main screen's presenter: attaching it hooks the rating dialog and permission requests to
 * the screen (BasePresenter); the app list itself is LockAppsFragment's.
 */
class MainPresenter : BasePresenter<MainActivity>(), SettingsHandler
