package code.jobs.services

import app.notifications.NotificationHelper
import code.utils.tools.Tools
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * The app's Firebase Cloud Messaging service: each message's data goes to
 * NotificationHelper.handleMessage, and a new registration token is stored.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        Tools.log(TAG, "onMessageReceived(${message.data})")
        NotificationHelper.handleMessage(this, message.data)
    }

    override fun onNewToken(token: String) {
        Tools.log(TAG, "onNewToken()")
        NotificationHelper.saveFcmToken(token)
    }

    companion object {
        private val TAG: String = PushMessagingService::class.java.simpleName
    }
}
