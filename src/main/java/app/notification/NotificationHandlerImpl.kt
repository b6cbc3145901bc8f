package app.notification

import app.base.BasePresenter
import code.ui.fake_custom_notification.FakeCustomNotificationActivity

/**
 * The full-screen custom notification's presenter: attaching it hooks the rating dialog and
 * permission requests to the screen (BasePresenter); the screen builds its view from its intent.
 */
class NotificationHandlerImpl : BasePresenter<FakeCustomNotificationActivity>(), NotificationHandler
