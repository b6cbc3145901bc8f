package notification

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.analytics.ScreenAnalytics
import app.base.BaseFragment
import app.notifications.AppNotifications
import app.prefs.AppPrefs
import pro.applock.R

/**
 * Notification settings: one switch per notification kind the app can turn off (the preferences
 * AppNotifications.NotificationType.isEnable reads). The text of the notification that opened the
 * screen, if any, shows above them.
 */
class NotificationFragment(
    private val notificationType: AppNotifications.NotificationType? = null,
    private val textNotification: String? = null
) : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_notification_settings

    override fun getScreenName(): String = ScreenAnalytics.instance.settingsNotificationName

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        // Without a text of its own, the last text shown for the notification's type is used.
        val text = textNotification ?: notificationType?.lastNotificationText
        view.findViewById<TextView>(R.id.textNotification)?.apply {
            this.text = text
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<SwitchCompat>(R.id.switchAfterInstallNotification)?.apply {
            isChecked = AppPrefs.isShowRemoveApkAfterInstallNotification()
            setOnCheckedChangeListener { _, checked -> AppPrefs.setShowRemoveApkAfterInstallNotification(checked) }
        }
        view.findViewById<SwitchCompat>(R.id.switchUpdateNotification)?.apply {
            isChecked = AppPrefs.isShowNewUpdateNotification()
            setOnCheckedChangeListener { _, checked -> AppPrefs.setShowNewUpdateNotification(checked) }
        }
        view.findViewById<SwitchCompat>(R.id.switchReminderNotification)?.apply {
            isChecked = AppPrefs.isShowRetention()
            setOnCheckedChangeListener { _, checked -> AppPrefs.setShowRetention(checked) }
        }
    }
}
