/*
 * Builds, posts and cancels the app's notifications and keeps the launcher badge count in step
 * with what gets posted. The show* entry points work in a fixed order. They pick a random view
 * type and background, and each pick avoids the choice persisted in AppPrefs the previous time.
 * They then fill a NotificationParams, whose construction creates the channel and every
 * PendingIntent. getCustomNotification turns those params into a RemoteViews-based Notification,
 * and postNotification sends it only if its NotificationType is enabled. Small service
 * notifications take a separate path through getSmallCustomNotification. Channel ids are versioned
 * through AppPrefs, so a channel whose importance changed is deleted and recreated under a new id.
 */
package app.notifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Parcelable
import android.view.View
import android.widget.RemoteViews

import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import app.analytics.BroadcastAction
import app.lockscreen.view.LogTagProvider
import app.lockscreen.view.getLogTag
import app.prefs.AndroidUtils
import app.prefs.AppPrefs
import app.prefs.toBitmap
import app.rating.ImageTools
import app.rating.RomUtils

import code.jobs.receivers.NotificationDismissNotificationReceiver
import code.jobs.services.NotificationBackgroundService
import code.ui.container_activity.ContainerActivity
import code.ui.fake_custom_notification.FakeCustomNotificationActivity
import code.ui.main.MainActivity
import code.utils.tools.Tools

import kotlin.random.Random

import me.leolin.shortcutbadger.ShortcutBadger

import kotlinx.parcelize.Parcelize

import pro.applock.R

/**
 * AppNotifications has no instance members; everything lives in its companion NotificationSender
 * and in the nested enums and parameter classes.
 */
class AppNotifications {
  companion object NotificationSender : LogTagProvider {

    /**
     * Cancels the notification posted under id. The result is null when no NotificationManager
     * could be obtained, because the safe call short-circuits. Any exception thrown by cancel is
     * logged through Tools.logCrash instead of reaching the caller.
     */
    fun hideNotificationsById(id: Int): Unit? =
      try {
        getNotificationManager()?.cancel(id)
      } catch (ignored: Throwable) {
        Tools.logCrash(getLogTag(), "ERROR!!! hideNotificationsById()", ignored)
      }

    /**
     * Picks one entry of texts through pickRandomMessageIndex, which also records which entry was
     * used for type. In each Triple, first is the message string resource, second says whether it
     * takes id as a format argument, and third is the button label resource. For example,
     * (text_protect_new_app, true, btn_ok) with id set to an app name gives the formatted message
     * and the OK label.
     */
    private fun getProtectMessageTexts(
      texts: List<Triple<Int, Boolean, Int>>,
      type: NotificationType,
      id: Any?
    ): Pair<String, String> {
      val t = texts[pickRandomMessageIndex(texts, type)]
      val text = if (t.second) AndroidUtils.getFormattedString(t.first, id) else AndroidUtils.getString(t.first)
      return Pair(text, AndroidUtils.getString(t.third))
    }

    /**
     * Returns the channel id that the notification builder should use for channelObject. Below API
     * 26 channels do not exist, so the enum name is returned unchanged and nothing is created.
     * From API 26 on, tryCreateChannel makes sure a channel with the enum's importance exists. It
     * may return a new versioned id, or null when creation fails. beforeDeleteChannelCallback runs
     * only if an existing channel has to be deleted first.
     */
    fun initNotificationChannel(
      ctx: Context = AndroidUtils.getApp(),
      channelObject: NotificationChannelType,
      beforeDeleteChannelCallback: (() -> Unit)? = null
    ): String? {
      return if (Tools.isApi26AndMore().not())
        channelObject.name
      else
        tryCreateChannel(
          context = ctx,
          name = channelObject.name,
          description = channelObject.description,
          title = channelObject.title,
          importance = channelObject.importance,
          beforeDeleteChannelCallback = beforeDeleteChannelCallback
        )
    }

    fun runNotificationBackgroundService() {
      Tools.log(getLogTag(), "runNotificationBackgroundService()")
      NotificationBackgroundService.start()
    }

    // util
    private fun pickRandomBackground(vararg except: Int): BackgroundNotification {
      // Copies into a set so that the persisted code can be added to the exclusions without
      // changing the caller's vararg array.
      val mutableExcept = except.toMutableSet()
      val lastCodeBg = AppPrefs.getLastCodeBackgroundNotification()
      lastCodeBg?.let {
        mutableExcept.add(it)
      }
      val availableBackgrounds = BackgroundNotification.values().filter { it.code !in mutableExcept }
      val randomBg = availableBackgrounds[Random.nextInt(0, availableBackgrounds.size)]
      AppPrefs.setLastCodeBackgroundNotification(randomBg.code)
      return randomBg
    }

    /**
     * Returns an index into buttonStyles that differs from the persisted last index, and persists
     * it. Example: last index 2 on BG_1 turns [blue, green, red, white] into [blue, green, white],
     * then into [green, white]. Picking white maps back to index 3, which is saved and returned.
     * The persisted index must stay below buttonStyles.size, otherwise removeAt throws and the
     * calling layout builder fails.
     */
    private fun pickRandomButtonStyleIndex(bg: BackgroundNotification): Int {
      val mutableBtnStyle = buttonStyles.toMutableList()
      AppPrefs.getLastIndexNotificationButton()?.let {
        mutableBtnStyle.removeAt(it)
      }
      // BG_1 and BG_2 never get the first (blue) style. remove works by value, so nothing happens
      // when blue was already dropped as the last used style. For example, last index 0 on BG_2
      // leaves green, red and white.
      if (BackgroundNotification.BG_1 == bg || BackgroundNotification.BG_2 == bg) {
        mutableBtnStyle.remove(buttonStyles[0])
      }
      val randomIndex = Random.nextInt(0, mutableBtnStyle.size)
      // The shrunken list has shifted positions, so the pick is mapped back to its index in the
      // full buttonStyles list. That original index is what gets persisted and what the layout
      // builders read.
      val index = buttonStyles.indexOf(mutableBtnStyle[randomIndex])
      AppPrefs.setLastIndexNotificationButton(index)
      return index
    }

    /**
     * Returns a random view type other than the one persisted last time. With six types, five
     * remain as candidates. The persisted value is the enum entry itself, and the next call
     * removes it from the candidate list.
     */
    private fun pickRandomType(): ViewNotificationType {
      val availableType =
        ViewNotificationType.values().toMutableList().apply {
          AppPrefs.getLastIndexTypeViewNotification()?.let { remove(it) }
        }
      val nextType = availableType[Random.nextInt(0, availableType.size)]
      AppPrefs.setLastIndexTypeViewNotification(nextType)
      return nextType
    }

    /**
     * Returns an index into texts that avoids the one saved as type's lastNotificationText. The
     * saved value is the index written as a decimal string and parsed back with toInt. Example:
     * with three texts and "1" saved, entries 0 and 2 remain; if entry 2 is picked, "2" is saved.
     * Once an index is saved, texts needs at least two entries, or the list left after removal is
     * empty and nextInt(0, 0) throws.
     */
    private fun pickRandomMessageIndex(texts: List<Triple<Int, Boolean, Int>>, type: NotificationType): Int {
      val list = texts.toMutableList()
      type.lastNotificationText?.let {
        list.removeAt(it.toInt())
      }
      // indexOf resolves the picked Triple to the first entry in texts equal to it, and that index
      // is what gets saved.
      val index = texts.indexOf(list[Random.nextInt(0, list.size)])
      type.saveLastNotificationText(index.toString())
      return index
    }

    /**
     * Builds the after-install notification for app, which serves as both the message's format
     * argument and the payload, and posts it. After a successful post it records the show time and
     * increments the badge. For a disabled type, return@let yields Unit, which is non-null, so
     * nothing is recorded and no exception is thrown. The throw fires only when the builder
     * returned null, and the catch below logs it.
     */
    fun showAfterInstallAppNotification(
      ctx: Context = AndroidUtils.getApp(),
      app: String,
      type: ViewNotificationType? = null
    ) {
      try {
        Tools.logI(getLogTag(), "showAfterInstallAppNotification()")
        getAfterInstallAppNotification(ctx, app, type)?.let { notification ->
          val n = NotificationType.AFTER_INSTALL_APP
          if (!postNotification(n, notification)) return@let
          n.saveTimeShowed()
          showIncreasedShortcutBadger()
        } ?: throw Throwable("getAfterInstallAppNotification() == null")
      } catch (ignored: Throwable) {
        Tools.logCrash(getLogTag(), "ERROR!!! showAfterInstallAppNotification()", ignored)
      }
    }

    /**
     * Decrements the persisted badge count, pushes the new value to the launcher through
     * ShortcutBadger and only then saves it. Any exception along the way is logged and the stored
     * count stays as it was.
     */
    fun showDecreasedShortcutBadger() {
      try {
        val count = AppPrefs.getBadgeCount() - 1
        ShortcutBadger.applyCount(AndroidUtils.getApp(), count)
        AppPrefs.setBadgeCount(count)
      } catch (ignored: Throwable) {
        Tools.logCrash(getLogTag(), "ERROR!!! showDecreasedShortcutBadger()", ignored)
      }
    }

    /**
     * Counterpart of showDecreasedShortcutBadger. It is called after each successful post of an
     * after-install or reminder notification, so the badge counts those posts.
     */
    fun showIncreasedShortcutBadger() {
      try {
        val count = AppPrefs.getBadgeCount() + 1
        ShortcutBadger.applyCount(AndroidUtils.getApp(), count)
        AppPrefs.setBadgeCount(count)
      } catch (ignored: Throwable) {
        Tools.logCrash(getLogTag(), "ERROR!!! showIncreasedShortcutBadger()", ignored)
      }
    }

    /**
     * Builds the lock service notification and hands it to callback with id LOCK_SERVICE.id (21)
     * instead of posting it. isEnable is never consulted on this path. If building fails, callback
     * is not invoked at all and the failure is only logged.
     */
    fun showLockServiceNotification(
      context: Context = AndroidUtils.getApp(),
      type: ViewNotificationType? = null,
      callback: (id: Int, notification: Notification) -> Unit
    ) {
      try {
        Tools.log(getLogTag(), "showLockServiceNotification()")
        getLockServiceNotification(context, type)?.let { notification ->
          val id = NotificationType.LOCK_SERVICE.id
          callback(id, notification)
        } ?: throw Throwable("getLockServiceNotification() == null")
      } catch (ignored: Throwable) {
        Tools.logCrash(getLogTag(), "ERROR!!! showLockServiceNotification()", ignored)
      }
    }

    /**
     * Same flow as showAfterInstallAppNotification, applied to REMINDER. The notification is
     * posted, timed and counted on the badge only when the REMINDER type is enabled through
     * AppPrefs.isShowRetention().
     */
    fun showReminderNotification(
      ctx: Context = AndroidUtils.getApp(),
      type: ViewNotificationType? = null
    ) {
      try {
        Tools.logI(getLogTag(), "showReminderNotification()")
        getReminderNotification(ctx, type)?.let { notification ->
          val n = NotificationType.REMINDER
          if (!postNotification(n, notification)) return@let
          n.saveTimeShowed()
          showIncreasedShortcutBadger()
        } ?: throw Throwable("getReminderNotification() == null")
      } catch (ignored: Throwable) {
        Tools.logCrash(getLogTag(), "ERROR!!! showReminderNotification()", ignored)
      }
    }

    /**
     * Makes sure a channel for name exists with the requested importance, and returns its id or
     * null. An existing channel with equal importance is reused as it is. Calling
     * createNotificationChannel again with an existing id does not apply a new importance. So on a
     * mismatch the old channel is deleted and a new one is created under
     * AppPrefs.nextNotificationTag(name). Only importance is compared, so new defaults for sound
     * or lights never recreate an existing channel.
     */
    private fun tryCreateChannel(
      context: Context,
      name: String,
      title: Int,
      description: Int,
      showBadge: Boolean = false,
      importance: Int = NotificationManager.IMPORTANCE_LOW,
      enableVibration: Boolean = false,
      enableLights: Boolean = true,
      lightColor: Int = Color.BLUE,
      lockscreenVisibility: Int = Notification.VISIBILITY_PUBLIC,
      playSound: Boolean = true,
      beforeDeleteChannelCallback: (() -> Unit)? = null
    ): String? {
      // The id is a per-name tag kept in AppPrefs. It changes only through nextNotificationTag
      // below, so callers must use the returned id rather than the name.
      var channelId = AppPrefs.currentNotificationTag(name)
      try {
        getNotificationManager()
          ?.apply {
            val existingChannel = getNotificationChannel(channelId)
            if (existingChannel != null) {
              if (existingChannel.importance == importance) {
                return channelId
              }
              // Invoked only on the delete-and-recreate path. It never runs when the channel is
              // new or reused, and it runs while the old channel still exists.
              beforeDeleteChannelCallback?.invoke()
              deleteNotificationChannel(channelId)
              channelId = AppPrefs.nextNotificationTag(name)
            }
            notificationChannels
            // The only caller, initNotificationChannel, passes importance and texts only. So
            // showBadge stays false, vibration stays off, lights stay on in blue, and visibility
            // stays public.
            NotificationChannel(channelId, context.getString(title), importance).apply {
              this.description = context.getString(description)
              enableVibration(enableVibration)
              enableLights(enableLights)
              setLightColor(lightColor)
              setShowBadge(showBadge)
              this.lockscreenVisibility = lockscreenVisibility
              // Sound is removed only when playSound is false. Under the default true, the channel
              // keeps the system default sound.
              if (playSound.not()) {
                setSound(null, null)
              }
              createNotificationChannel(this)
            }
          }
          ?: return null
        return channelId
      } catch (ignored: Throwable) {
        Tools.logCrash(getLogTag(), "ERROR!!! tryCreateChannel($name)", ignored)
      }
      return null
    }

    /**
     * On API 26 and newer, builds the lock service notification and passes its id and the
     * notification to the given startForeground function. Below API 26 nothing is called. Nothing
     * is called either when the notification cannot be built.
     */
    fun startForeground(startForeground: (id: Int, notification: Notification) -> Unit) {
      if (Tools.isApi26AndMore()) {
        showLockServiceNotification { id, notification ->
          startForeground(id, notification)
        }
      }
    }

    /**
     * Removes the launcher badge and clears the stored count that showIncreasedShortcutBadger and
     * showDecreasedShortcutBadger read and adjust.
     */
    fun resetBadge() {
      ShortcutBadger.removeCount(AndroidUtils.getApp())
      AppPrefs.clearBadgeCount()
    }

    /**
     * Builds, but does not post, the after-install notification. id feeds the message format and
     * becomes the payload. Layouts SECOND and FOURTH show the payload as their subtitle, and the
     * action intent carries it as the APP_NAME extra. Unless type is given, a random view type is
     * chosen and recorded. Any failure is logged with logE and gives null.
     */
    fun getAfterInstallAppNotification(
      context: Context,
      id: String,
      type: ViewNotificationType?
    ): Notification? {
      try {
        Tools.log(getLogTag(), "getAfterInstallAppNotification()")
        val viewNotification = type ?: pickRandomType()
        val textString = getProtectMessageTexts(
          texts = protectAppMessages,
          type = NotificationType.AFTER_INSTALL_APP,
          id = id
        )
        return getCustomNotification(
          context = context,
          params = NotificationParams(
            notificationObject = NotificationType.AFTER_INSTALL_APP,
            background = pickBackgroundFor(viewNotification),
            text = textString.first,
            buttonText = textString.second,
            icon = R.drawable.ic_app_lock_bold,
            iconBackground = R.drawable.bg_section_after_install,
            viewNotificationType = viewNotification,
            image = getNotificationBitmap(NotificationType.AFTER_INSTALL_APP),
            payload = id
          ),
          type = viewNotification
        )
      } catch (ignored: Throwable) {
        Tools.logE(getLogTag(), "ERROR!!! getAfterInstallAppNotification()", ignored)
      }
      return null
    }

    /**
     * Each view type has a background it never gets paired with: FIRST never gets BG_6, and SECOND
     * and FOURTH never get BG_5. Other types pass -1, which matches no code. Only the
     * after-install notification uses this. The lock service and reminder notifications call
     * pickRandomBackground() without exclusions.
     */
    private fun pickBackgroundFor(viewNotificationType: ViewNotificationType) =
      pickRandomBackground(
        when (viewNotificationType) {
          ViewNotificationType.FIRST -> BackgroundNotification.BG_6.code
          ViewNotificationType.SECOND, ViewNotificationType.FOURTH -> BackgroundNotification.BG_5.code
          else -> -1
        }
      )

    /**
     * Layout 1 shows text, an optional action button, an icon drawn over iconBackground, a
     * settings area and, below API 31, its own app name and time. The five other layout builders
     * follow the same steps and differ only in the views they fill.
     */
    private fun createLayout1Views(
      notificationBg: BackgroundNotification,
      text: String,
      buttonText: String,
      iconBackground: Int,
      icon: Int,
      contentIntent: PendingIntent?,
      settingsContentIntent: PendingIntent?
    ): RemoteViews {
      // RemoteViews inflates the layout from the package named here, so that name has to be the
      // package that owns these R.layout resources.
      val customNotificationView = RemoteViews("pro.applock", R.layout.custom_new_notification_1)
      customNotificationView.setTextViewText(R.id.textView, text)
      // An empty buttonText hides the button entirely. The lock service notification passes "", so
      // it never shows a button.
      if (buttonText.isEmpty()) {
        customNotificationView.setViewVisibility(R.id.btnAction, View.GONE)
      } else {
        customNotificationView.setViewVisibility(R.id.btnAction, View.VISIBLE)
        customNotificationView.setTextViewText(R.id.btnAction, buttonText)
      }
      customNotificationView.setInt(R.id.appIcon, "setBackgroundResource", iconBackground)
      customNotificationView.setImageViewResource(R.id.appIcon, icon)
      // From API 31, custom content is wrapped in a system header (DecoratedCustomViewStyle is set
      // in getCustomNotification). So the background goes on the outer root and the inner
      // rlBackground stays transparent. Below API 31 the layout draws its own app name and an
      // HH:mm time, and the background moves to rlBackground while root stays transparent.
      if (Tools.isApi31AndMore()) {
        customNotificationView.setInt(R.id.rlBackground, "setBackgroundResource", R.color.transparent)
        customNotificationView.setInt(R.id.root, "setBackgroundResource", notificationBg.resId)
      } else {
        customNotificationView.setTextViewText(R.id.appName, "LockApp")
        customNotificationView.setTextViewText(
          R.id.tvTime,
          Tools.convertLongToDateString(System.currentTimeMillis(), "HH:mm")
        )
        customNotificationView.setInt(R.id.root, "setBackgroundResource", R.color.transparent)
        customNotificationView.setInt(R.id.rlBackground, "setBackgroundResource", notificationBg.resId)
      }
      // Each builder call picks and persists a new button style. Building a notification therefore
      // changes the stored last index even if that notification is never posted.
      val i = pickRandomButtonStyleIndex(notificationBg)
      customNotificationView.setInt(R.id.btnAction, "setBackgroundResource", buttonStyles[i].first)
      customNotificationView.setTextColor(R.id.btnAction, AndroidUtils.getColor(buttonStyles[i].second))
      // settingsContentIntent carries params.contentIntent, the ContainerActivity intent. That
      // intent is null for LOCK_SERVICE, so the settings area is hidden on the lock service
      // notification.
      if (settingsContentIntent == null) {
        customNotificationView.setViewVisibility(R.id.rlSetting, View.GONE)
      } else {
        customNotificationView.setViewVisibility(R.id.rlSetting, View.VISIBLE)
        customNotificationView.setOnClickPendingIntent(R.id.rlSetting, settingsContentIntent)
      }
      // The root and the action button share one intent, params.actionIntent. When it is null,
      // which happens for types without a MainActivity target, neither view is clickable.
      if (contentIntent != null) {
        customNotificationView.setOnClickPendingIntent(R.id.root, contentIntent)
        customNotificationView.setOnClickPendingIntent(R.id.btnAction, contentIntent)
      }
      return customNotificationView
    }

    /**
     * Layout 2 shows a bitmap instead of a drawable resource, plus an optional subtitle. The
     * screen setup, button style and intents work as in layout 1.
     */
    private fun createLayout2Views(
      notificationBg: BackgroundNotification,
      text: String,
      buttonText: String,
      bitmap: Bitmap?,
      contentIntent: PendingIntent?,
      settingsContentIntent: PendingIntent?,
      subText: String?
    ): RemoteViews {
      val customNotificationView = RemoteViews("pro.applock", R.layout.custom_new_notification_2)
      customNotificationView.setTextViewText(R.id.textView, text)
      if (buttonText.isEmpty()) {
        customNotificationView.setViewVisibility(R.id.btnAction, View.GONE)
      } else {
        customNotificationView.setViewVisibility(R.id.btnAction, View.VISIBLE)
        customNotificationView.setTextViewText(R.id.btnAction, buttonText)
      }
      // subText is the payload, meaning the installed app's name for after-install. When it is
      // null, the subtitle keeps whatever text the layout defines.
      subText?.let { customNotificationView.setTextViewText(R.id.tvIconSubtitle, it) }
      // The bitmap comes from getNotificationBitmap and is non-null only for AFTER_INSTALL_APP.
      // Otherwise appIcon keeps the layout's own image.
      bitmap?.let { customNotificationView.setImageViewBitmap(R.id.appIcon, it) }
      if (Tools.isApi31AndMore()) {
        customNotificationView.setInt(R.id.rlBackground, "setBackgroundResource", R.color.transparent)
        customNotificationView.setInt(R.id.root, "setBackgroundResource", notificationBg.resId)
      } else {
        customNotificationView.setTextViewText(R.id.appName, "LockApp")
        customNotificationView.setTextViewText(
          R.id.tvTime,
          Tools.convertLongToDateString(System.currentTimeMillis(), "HH:mm")
        )
        customNotificationView.setInt(R.id.root, "setBackgroundResource", R.color.transparent)
        customNotificationView.setInt(R.id.rlBackground, "setBackgroundResource", notificationBg.resId)
      }
      val i = pickRandomButtonStyleIndex(notificationBg)
      customNotificationView.setInt(R.id.btnAction, "setBackgroundResource", buttonStyles[i].first)
      customNotificationView.setTextColor(R.id.btnAction, AndroidUtils.getColor(buttonStyles[i].second))
      if (settingsContentIntent == null) {
        customNotificationView.setViewVisibility(R.id.rlSetting, View.GONE)
      } else {
        customNotificationView.setViewVisibility(R.id.rlSetting, View.VISIBLE)
        customNotificationView.setOnClickPendingIntent(R.id.rlSetting, settingsContentIntent)
      }
      if (contentIntent != null) {
        customNotificationView.setOnClickPendingIntent(R.id.root, contentIntent)
        customNotificationView.setOnClickPendingIntent(R.id.btnAction, contentIntent)
      }
      return customNotificationView
    }

    /**
     * Layout 3 sets its icon on R.id.icon rather than appIcon. Below API 31 it writes the app name
     * but no time.
     */
    private fun createLayout3Views(
      notificationBg: BackgroundNotification,
      text: String,
      buttonText: String,
      icon: Int,
      contentIntent: PendingIntent?,
      settingsContentIntent: PendingIntent?
    ): RemoteViews {
      val customNotificationView = RemoteViews("pro.applock", R.layout.custom_new_notification_3)
      customNotificationView.setTextViewText(R.id.textView, text)
      if (buttonText.isEmpty()) {
        customNotificationView.setViewVisibility(R.id.btnAction, View.GONE)
      } else {
        customNotificationView.setViewVisibility(R.id.btnAction, View.VISIBLE)
        customNotificationView.setTextViewText(R.id.btnAction, buttonText)
      }
      customNotificationView.setImageViewResource(R.id.icon, icon)
      if (Tools.isApi31AndMore()) {
        customNotificationView.setInt(R.id.rlBackground, "setBackgroundResource", R.color.transparent)
        customNotificationView.setInt(R.id.root, "setBackgroundResource", notificationBg.resId)
      } else {
        customNotificationView.setTextViewText(R.id.appName, "LockApp")
        customNotificationView.setInt(R.id.root, "setBackgroundResource", R.color.transparent)
        customNotificationView.setInt(R.id.rlBackground, "setBackgroundResource", notificationBg.resId)
      }
      val i = pickRandomButtonStyleIndex(notificationBg)
      customNotificationView.setInt(R.id.btnAction, "setBackgroundResource", buttonStyles[i].first)
      customNotificationView.setTextColor(R.id.btnAction, AndroidUtils.getColor(buttonStyles[i].second))
      if (settingsContentIntent == null) {
        customNotificationView.setViewVisibility(R.id.rlSetting, View.GONE)
      } else {
        customNotificationView.setViewVisibility(R.id.rlSetting, View.VISIBLE)
        customNotificationView.setOnClickPendingIntent(R.id.rlSetting, settingsContentIntent)
      }
      if (contentIntent != null) {
        customNotificationView.setOnClickPendingIntent(R.id.root, contentIntent)
        customNotificationView.setOnClickPendingIntent(R.id.btnAction, contentIntent)
      }
      return customNotificationView
    }

    /**
     * Layout 4 fills the same views as layout 2. Below API 31 it writes neither app name nor time
     * and only moves the background.
     */
    private fun createLayout4Views(
      notificationBg: BackgroundNotification,
      text: String,
      buttonText: String,
      bitmap: Bitmap?,
      contentIntent: PendingIntent?,
      settingsContentIntent: PendingIntent?,
      subText: String?
    ): RemoteViews {
      val customNotificationView = RemoteViews("pro.applock", R.layout.custom_new_notification_4)
      customNotificationView.setTextViewText(R.id.textView, text)
      if (buttonText.isEmpty()) {
        customNotificationView.setViewVisibility(R.id.btnAction, View.GONE)
      } else {
        customNotificationView.setViewVisibility(R.id.btnAction, View.VISIBLE)
        customNotificationView.setTextViewText(R.id.btnAction, buttonText)
      }
      subText?.let { customNotificationView.setTextViewText(R.id.tvIconSubtitle, it) }
      bitmap?.let { customNotificationView.setImageViewBitmap(R.id.appIcon, it) }
      if (Tools.isApi31AndMore()) {
        customNotificationView.setInt(R.id.rlBackground, "setBackgroundResource", R.color.transparent)
        customNotificationView.setInt(R.id.root, "setBackgroundResource", notificationBg.resId)
      } else {
        customNotificationView.setInt(R.id.root, "setBackgroundResource", R.color.transparent)
        customNotificationView.setInt(R.id.rlBackground, "setBackgroundResource", notificationBg.resId)
      }
      val i = pickRandomButtonStyleIndex(notificationBg)
      customNotificationView.setInt(R.id.btnAction, "setBackgroundResource", buttonStyles[i].first)
      customNotificationView.setTextColor(R.id.btnAction, AndroidUtils.getColor(buttonStyles[i].second))
      if (settingsContentIntent == null) {
        customNotificationView.setViewVisibility(R.id.rlSetting, View.GONE)
      } else {
        customNotificationView.setViewVisibility(R.id.rlSetting, View.VISIBLE)
        customNotificationView.setOnClickPendingIntent(R.id.rlSetting, settingsContentIntent)
      }
      if (contentIntent != null) {
        customNotificationView.setOnClickPendingIntent(R.id.root, contentIntent)
        customNotificationView.setOnClickPendingIntent(R.id.btnAction, contentIntent)
      }
      return customNotificationView
    }

    /**
     * Layout 5 receives params.smallIcon as icon, through createRemoteViews, and has no separate
     * icon background.
     */
    private fun createLayout5Views(
      notificationBg: BackgroundNotification,
      text: String,
      buttonText: String,
      icon: Int,
      contentIntent: PendingIntent?,
      settingsContentIntent: PendingIntent?
    ): RemoteViews {
      val customNotificationView = RemoteViews("pro.applock", R.layout.custom_new_notification_5)
      customNotificationView.setTextViewText(R.id.textView, text)
      if (buttonText.isEmpty()) {
        customNotificationView.setViewVisibility(R.id.btnAction, View.GONE)
      } else {
        customNotificationView.setViewVisibility(R.id.btnAction, View.VISIBLE)
        customNotificationView.setTextViewText(R.id.btnAction, buttonText)
      }
      customNotificationView.setImageViewResource(R.id.appIcon, icon)
      if (Tools.isApi31AndMore()) {
        customNotificationView.setInt(R.id.rlBackground, "setBackgroundResource", R.color.transparent)
        customNotificationView.setInt(R.id.root, "setBackgroundResource", notificationBg.resId)
      } else {
        customNotificationView.setTextViewText(R.id.appName, "LockApp")
        customNotificationView.setTextViewText(
          R.id.tvTime,
          Tools.convertLongToDateString(System.currentTimeMillis(), "HH:mm")
        )
        customNotificationView.setInt(R.id.root, "setBackgroundResource", R.color.transparent)
        customNotificationView.setInt(R.id.rlBackground, "setBackgroundResource", notificationBg.resId)
      }
      val i = pickRandomButtonStyleIndex(notificationBg)
      customNotificationView.setInt(R.id.btnAction, "setBackgroundResource", buttonStyles[i].first)
      customNotificationView.setTextColor(R.id.btnAction, AndroidUtils.getColor(buttonStyles[i].second))
      if (settingsContentIntent == null) {
        customNotificationView.setViewVisibility(R.id.rlSetting, View.GONE)
      } else {
        customNotificationView.setViewVisibility(R.id.rlSetting, View.VISIBLE)
        customNotificationView.setOnClickPendingIntent(R.id.rlSetting, settingsContentIntent)
      }
      if (contentIntent != null) {
        customNotificationView.setOnClickPendingIntent(R.id.root, contentIntent)
        customNotificationView.setOnClickPendingIntent(R.id.btnAction, contentIntent)
      }
      return customNotificationView
    }

    /**
     * Layout 6 draws icon over background, where background is params.smallIcon. It also adds a
     * row of up to three recent-app icons taken from lastPackages.
     */
    private fun createLayout6Views(
      notificationBg: BackgroundNotification,
      text: String,
      buttonText: String,
      background: Int,
      icon: Int,
      contentIntent: PendingIntent?,
      settingsContentIntent: PendingIntent?,
      lastPackages: List<String>?
    ): RemoteViews {
      val customNotificationView = RemoteViews("pro.applock", R.layout.custom_new_notification_6)
      customNotificationView.setTextViewText(R.id.textView, text)
      if (buttonText.isEmpty()) {
        customNotificationView.setViewVisibility(R.id.btnAction, View.GONE)
      } else {
        customNotificationView.setViewVisibility(R.id.btnAction, View.VISIBLE)
        customNotificationView.setTextViewText(R.id.btnAction, buttonText)
      }
      customNotificationView.setInt(R.id.appIcon, "setBackgroundResource", background)
      customNotificationView.setImageViewResource(R.id.appIcon, icon)
      if (Tools.isApi31AndMore()) {
        customNotificationView.setInt(R.id.rlBackground, "setBackgroundResource", R.color.transparent)
        customNotificationView.setInt(R.id.root, "setBackgroundResource", notificationBg.resId)
      } else {
        customNotificationView.setTextViewText(R.id.appName, "LockApp")
        customNotificationView.setTextViewText(
          R.id.tvTime,
          Tools.convertLongToDateString(System.currentTimeMillis(), "HH:mm")
        )
        customNotificationView.setInt(R.id.root, "setBackgroundResource", R.color.transparent)
        customNotificationView.setInt(R.id.rlBackground, "setBackgroundResource", notificationBg.resId)
      }
      val i = pickRandomButtonStyleIndex(notificationBg)
      customNotificationView.setInt(R.id.btnAction, "setBackgroundResource", buttonStyles[i].first)
      customNotificationView.setTextColor(R.id.btnAction, AndroidUtils.getColor(buttonStyles[i].second))
      if (settingsContentIntent == null) {
        customNotificationView.setViewVisibility(R.id.rlSetting, View.GONE)
      } else {
        customNotificationView.setViewVisibility(R.id.rlSetting, View.VISIBLE)
        customNotificationView.setOnClickPendingIntent(R.id.rlSetting, settingsContentIntent)
      }
      if (contentIntent != null) {
        customNotificationView.setOnClickPendingIntent(R.id.root, contentIntent)
        customNotificationView.setOnClickPendingIntent(R.id.btnAction, contentIntent)
      }
      // For a non-empty list, all three slots are hidden first and one slot is shown per package
      // at positions 0 to 2. Later entries match no branch. Example: two packages show iconApp1
      // and iconApp2, and iconApp3 stays hidden. A null or empty list hides the whole llAppsIcons
      // row.
      if (lastPackages.isNullOrEmpty().not()) {
        customNotificationView.setViewVisibility(R.id.iconApp1, View.GONE)
        customNotificationView.setViewVisibility(R.id.iconApp2, View.GONE)
        customNotificationView.setViewVisibility(R.id.iconApp3, View.GONE)
        // The !! holds because the isNullOrEmpty check just above ruled out null.
        lastPackages!!.forEachIndexed { packageIndex, packageName ->
          when (packageIndex) {
            0 -> customNotificationView.setImageViewBitmap(
              R.id.iconApp1,
              Tools.getAppIconDrawable(
                lastPackages[packageIndex]
              )?.toBitmap()
            )
                .apply { customNotificationView.setViewVisibility(R.id.iconApp1, View.VISIBLE) }
            1 -> customNotificationView.setImageViewBitmap(
              R.id.iconApp2,
              Tools.getAppIconDrawable(
                lastPackages[packageIndex]
              )?.toBitmap()
            )
                .apply { customNotificationView.setViewVisibility(R.id.iconApp2, View.VISIBLE) }
            2 -> customNotificationView.setImageViewBitmap(
              R.id.iconApp3,
              Tools.getAppIconDrawable(
                lastPackages[packageIndex]
              )?.toBitmap()
            )
                .apply { customNotificationView.setViewVisibility(R.id.iconApp3, View.VISIBLE) }
          }
        }
        customNotificationView.setViewVisibility(R.id.llAppsIcons, View.VISIBLE)
      } else {
        customNotificationView.setViewVisibility(R.id.llAppsIcons, View.GONE)
      }
      return customNotificationView
    }

    /**
     * Turns params into a Notification. It builds the RemoteViews for type and uses
     * params.channelId, which was created when params was constructed. A null channelId throws, is
     * caught and becomes null. It adds the full-screen intent as high priority, the dismiss
     * broadcast as delete intent, maximum priority, all defaults and the type's group key. On API
     * 31 and newer, DecoratedCustomViewStyle matches the background split in the layout builders.
     */
    private fun getCustomNotification(
      context: Context,
      params: NotificationParams,
      type: ViewNotificationType
    ): Notification? {
      try {
        Tools.log(getLogTag(), "getCustomNotification()")
        val notificationLayout = createRemoteViews(type, params)
        val channelId = params
          .channelId
          ?: throw Throwable("params.channelId == null")
        val builder = NotificationCompat.Builder(context, channelId)
          .setSmallIcon(R.mipmap.ic_notification)
          .setFullScreenIntent(params.fullScreenIntent, true)
          .setContent(notificationLayout)
          .setDeleteIntent(params.dismissIntent)
          .setPriority(NotificationCompat.PRIORITY_MAX)
          .setDefaults(NotificationCompat.DEFAULT_ALL)
          .setGroup(params.groupKey)
        if (Tools.isApi31AndMore()) builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())

        return builder.build()
      } catch (ignored: Throwable) {
        Tools.logCrash(getLogTag(), "ERROR!!! getCustomNotification()", ignored)
        return null
      }
    }

    /**
     * Dispatches to a layout builder. The when has no else branch, so adding a
     * ViewNotificationType entry breaks compilation until it gets a branch. Each layout's
     * contentIntent receives params.actionIntent (MainActivity), and settingsContentIntent
     * receives params.contentIntent (ContainerActivity). FIFTH uses smallIcon as its icon, while
     * SIXTH uses it as the icon background.
     */
    fun createRemoteViews(viewNotificationType: ViewNotificationType, params: NotificationParams): RemoteViews {

      return when (viewNotificationType) {
        ViewNotificationType.FIRST -> createLayout1Views(
          notificationBg = params.background,
          text = params.text,
          buttonText = params.buttonText,
          iconBackground = params.iconBackground,
          icon = params.icon,
          contentIntent = params.actionIntent,
          settingsContentIntent = params.contentIntent
        )
        ViewNotificationType.SECOND -> createLayout2Views(
          notificationBg = params.background,
          text = params.text,
          bitmap = params.image,
          buttonText = params.buttonText,
          contentIntent = params.actionIntent,
          settingsContentIntent = params.contentIntent,
          subText = params.payload
        )
        ViewNotificationType.FOURTH -> createLayout4Views(
          notificationBg = params.background,
          text = params.text,
          bitmap = params.image,
          buttonText = params.buttonText,
          contentIntent = params.actionIntent,
          settingsContentIntent = params.contentIntent,
          subText = params.payload
        )
        ViewNotificationType.THIRD -> createLayout3Views(
          notificationBg = params.background,
          text = params.text,
          buttonText = params.buttonText,
          icon = params.icon,
          contentIntent = params.actionIntent,
          settingsContentIntent = params.contentIntent
        )
        ViewNotificationType.FIFTH -> createLayout5Views(
          notificationBg = params.background,
          text = params.text,
          icon = params.smallIcon,
          buttonText = params.buttonText,
          contentIntent = params.actionIntent,
          settingsContentIntent = params.contentIntent
        )
        ViewNotificationType.SIXTH -> createLayout6Views(
          notificationBg = params.background,
          text = params.text,
          background = params.smallIcon,
          icon = params.icon,
          buttonText = params.buttonText,
          contentIntent = params.actionIntent,
          settingsContentIntent = params.contentIntent,
          lastPackages = params.lastAppsPackages
        )
      }
    }

    /**
     * Returns a PendingIntent that opens FakeCustomNotificationActivity with typeNotification and
     * the flattened params, under that activity's parent stack. The request code is the current
     * time truncated to Int, so intents created in different milliseconds stay distinct
     * PendingIntents. Every NotificationParams construction calls this method.
     */
    fun getFullScreenPendingIntent(
      ctx: Context,
      typeNotification: NotificationType,
      params: ParcelableNotificationParams
    ): PendingIntent? {
      Tools.log(getLogTag(), "getFullScreenPendingIntent($typeNotification)")
      val pair =
        Pair(
          first = FakeCustomNotificationActivity::class.java,
          second = FakeCustomNotificationActivity.NAVIGATOR.createIntent(ctx, typeNotification, params)
        )
      return TaskStackBuilder
        .create(ctx)
        .addParentStack(pair.first)
        .addNextIntent(pair.second)
        .getPendingIntent(
          System.currentTimeMillis().toInt(),
          Tools.getFlagsForPendingIntent()
        )
    }

    /**
     * Lock service variant. The background has no exclusions, buttonText is empty so no button
     * shows, and there is no payload. getNotificationBitmap gives null for LOCK_SERVICE, so no
     * bitmap is set either. Failures are logged with logE and give null.
     */
    private fun getLockServiceNotification(
      context: Context,
      type: ViewNotificationType?
    ): Notification? {
      try {
        Tools.log(getLogTag(), "getLockServiceNotification()")
        val viewNotification = type ?: pickRandomType()
        return getCustomNotification(
          context = context,
          params = NotificationParams(
            notificationObject = NotificationType.LOCK_SERVICE,
            background = pickRandomBackground(),
            text = AndroidUtils.getString(R.string.lock_service_notification_message),
            buttonText = "",
            icon = R.drawable.ic_app_lock_bold,
            iconBackground = R.drawable.bg_section_after_install,
            viewNotificationType = viewNotification,
            image = getNotificationBitmap(NotificationType.LOCK_SERVICE),
            payload = null
          ),
          type = viewNotification
        )
      } catch (ignored: Throwable) {
        Tools.logE(getLogTag(), "ERROR!!! getLockServiceNotification()", ignored)
      }
      return null
    }

    /**
     * Maps a notification type to the intent its body and button open. AFTER_INSTALL_APP, REMINDER
     * and LOCK_SERVICE all open MainActivity, and every other type gets null, which leaves the
     * custom view unclickable. The request code comes from the current time, as in
     * getFullScreenPendingIntent.
     */
    fun getNotificationActionPendingIntent(
      ctx: Context,
      typeNotification: NotificationType,
      id: Any?
    ): PendingIntent? {
      Tools.log(getLogTag(), "getNotificationActionPendingIntent($typeNotification)")
      val pair: Pair<Class<*>, Intent>? =
        when (typeNotification) {
          NotificationType.AFTER_INSTALL_APP -> Pair(
            MainActivity::class.java,
            // id is the installed app's name, which the main screen puts in its search.
            MainActivity.createNotificationIntent(ctx, false, typeNotification).putExtra("APP_NAME", id as? String)
          )
          NotificationType.REMINDER -> Pair(
            MainActivity::class.java,
            MainActivity.createNotificationIntent(ctx, false, typeNotification)
          )
          NotificationType.LOCK_SERVICE -> Pair(
            MainActivity::class.java,
            MainActivity.createNotificationIntent(ctx, false, typeNotification)
          )
          else -> null
        }
      pair ?: return null
      return TaskStackBuilder
        .create(ctx)
        .apply {
          pair.first?.let {
            addParentStack(it)
          }
        }
        .addNextIntent(pair.second)
        .getPendingIntent(
          System.currentTimeMillis().toInt(),
          Tools.getFlagsForPendingIntent()
        )
    }

    /**
     * Returns a broadcast to NotificationDismissNotificationReceiver that carries the type name
     * under TYPE_NOTIFICATION. It uses the fixed request code 6 and requests FLAG_CANCEL_CURRENT.
     * PendingIntent matching ignores extras, so each call cancels the dismiss intent returned
     * before and replaces it, whatever type that earlier one carried.
     */
    fun getDismissPendingIntent(ctx: Context, type: NotificationType): PendingIntent {
      return PendingIntent.getBroadcast(
        ctx,
        6,
        Intent(BroadcastAction.BROADCAST_NOTIFICATION_DISMISS_NOTIFICATION_RECEIVER.getName())
          .setClass(ctx, NotificationDismissNotificationReceiver::class.java)
          .putExtra("TYPE_NOTIFICATION", type.name),
        Tools.getFlagsForPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT)
      )
    }

    /**
     * Only AFTER_INSTALL_APP yields a bitmap, the app lock drawable decoded through ImageTools.
     * Every other type gives null, so layouts 2 and 4 keep the icon their layout defines.
     */
    fun getNotificationBitmap(type: NotificationType, id: Any? = null, isLowResolution: Boolean = false): Bitmap? {
      return when (type) {
        NotificationType.AFTER_INSTALL_APP -> ImageTools.getBitmapFromResId(AndroidUtils.getAppContext(), R.drawable.ic_app_lock_bold)
        else -> null
      }
    }

    /**
     * Small notification for NOTIFICATION_SERVICE. The callback is forwarded so that it runs if
     * that channel has to be recreated.
     */
    fun getNotificationServiceNotification(ctx: Context, beforeDeleteChannelCallback: () -> Unit): Notification? {
      Tools.log(getLogTag(), "getNotificationServiceNotification()")
      return getSmallCustomNotification(
        context = ctx,
        type = NotificationType.NOTIFICATION_SERVICE,
        title = AndroidUtils.getString(R.string.notification_channel_name_antivirus),
        beforeDeleteChannelCallback = beforeDeleteChannelCallback
      )
    }

    /**
     * Same as getNotificationServiceNotification, but for OVERLAY_VIEW_SERVICE with the overlay
     * view title.
     */
    fun getOverlayViewServiceNotification(ctx: Context, beforeDeleteChannelCallback: () -> Unit): Notification? {
      Tools.log(getLogTag(), "getOverlayViewServiceNotification()")
      return getSmallCustomNotification(
        context = ctx,
        type = NotificationType.OVERLAY_VIEW_SERVICE,
        title = AndroidUtils.getString(R.string.notification_channel_name_overlay_view),
        beforeDeleteChannelCallback = beforeDeleteChannelCallback
      )
    }

    /**
     * Builds the reminder from the single ReminderType entry. Before building, it stores the
     * reminder's type name as REMINDER's last text, where the after-install flow stores an index.
     * The image is null because the reminder type is REMINDER. The background is unrestricted, and
     * the button label comes from btnTextRes.
     */
    fun getReminderNotification(
      ctx: Context,
      type: ViewNotificationType?
    ): Notification? {
      try {
        Tools.log(getLogTag(), "getReminderNotification()")
        val viewNotification = type ?: pickRandomType()
        val reminder = ReminderType.REMINDER_1
        NotificationType.REMINDER.saveLastNotificationText(reminder.type.name)
        return getCustomNotification(
          context = ctx,
          params = NotificationParams(
            notificationObject = NotificationType.REMINDER,
            notificationSubType = reminder.type,
            background = pickRandomBackground(),
            text = AndroidUtils.getString(reminder.mainTextRes),
            buttonText = AndroidUtils.getString(reminder.btnTextRes),
            icon = R.drawable.ic_app_lock_bold,
            iconBackground = R.drawable.bg_section_tab_accelerate,
            viewNotificationType = viewNotification,
            image = getNotificationBitmap(reminder.type, isLowResolution = true),
            payload = null
          ),
          type = viewNotification
        )
      } catch (ignored: Throwable) {
        Tools.logE(getLogTag(), "ERROR!!! getReminderNotification()", ignored)
      }
      return null
    }

    /**
     * Returns the ContainerActivity intent behind the settings area, with FRAGMENT_TAG 1, the type
     * name and NEED_PROTECT set to true. For LOCK_SERVICE it returns null, and the layouts then
     * hide that area.
     */
    fun getContainerPendingIntent(ctx: Context, type: NotificationType): PendingIntent? {
      if (type == NotificationType.LOCK_SERVICE) {
        return null
      }
      val i = Intent(ctx, ContainerActivity::class.java).apply {
        putExtra("FRAGMENT_TAG", 1)
        putExtra("TYPE_NOTIFICATION", type.name)
        putExtra("NEED_PROTECT", true)
      }
      return TaskStackBuilder
        .create(ctx)
        .addParentStack(ContainerActivity::class.java)
        .addNextIntent(i)
        .getPendingIntent(
          System.currentTimeMillis().toInt(),
          Tools.getFlagsForPendingIntent()
        )
    }

    /**
     * Builds a plain text notification for service types. On API 31 and newer it uses the api31
     * layout with the app lock icon; below that it uses the older layout with a transparent color
     * as small icon. The same RemoteViews serves the collapsed, expanded and heads-up forms. A
     * null channel id is logged and gives null, and any exception leaves customNotification null.
     */
    private fun getSmallCustomNotification(
      context: Context,
      type: NotificationType,
      title: String,
      beforeDeleteChannelCallback: (() -> Unit)?
    ): Notification? {
      var customNotification: Notification? = null
      try {
        Tools.log(getLogTag(), "getSmallCustomNotification()")
        val layoutId = if (Tools.isApi31AndMore().not()) R.layout.custom_notification_small else R.layout.custom_notification_small_api31
        val logoRes =
          if (Tools.isApi31AndMore().not()) R.color.transparent else R.drawable.ic_app_lock_bold
        val notification = RemoteViews("pro.applock", layoutId)
        notification.setTextViewText(R.id.tvText, title)
        val channelId = initNotificationChannel(
          ctx = context,
          channelObject = type.channel,
          beforeDeleteChannelCallback = beforeDeleteChannelCallback
        )
        if (channelId == null) {
          Tools.logCrash(
            getLogTag(),
            "ERROR!!! getSmallCustomNotification()",
            Throwable("initNotificationChannel() return null")
          )
          return null
        }
        customNotification =
          NotificationCompat.Builder(context, channelId)
            .setSmallIcon(logoRes)
            .setCustomContentView(notification)
            .setCustomBigContentView(notification)
            .setCustomHeadsUpContentView(notification)
            .setColor(ContextCompat.getColor(context, R.color.transparent))
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setGroup(type.group.groupKey)
            .build()
      } catch (ignored: Throwable) {
        Tools.logCrash(getLogTag(), "ERROR!!! getSmallCustomNotification()", ignored)
      }
      return customNotification
    }

    /**
     * Same as getNotificationServiceNotification, but for UPDATE_CONFIG_SERVICE on its own channel
     * and group.
     */
    fun getUpdateConfigServiceNotification(ctx: Context, beforeDeleteChannelCallback: () -> Unit): Notification? {
      Tools.log(getLogTag(), "getUpdateConfigServiceNotification()")
      return getSmallCustomNotification(
        context = ctx,
        type = NotificationType.UPDATE_CONFIG_SERVICE,
        title = AndroidUtils.getString(R.string.notification_channel_name_antivirus),
        beforeDeleteChannelCallback = beforeDeleteChannelCallback
      )
    }

    /**
     * Posts nothing and returns false for a type switched off in the notification settings
     * (isEnable). Does nothing when the NotificationManager is unavailable.
     */
    fun postNotification(type: NotificationType, notification: Notification, notificationId: Int = type.id): Boolean {
      if (!type.isEnable()) return false
      getNotificationManager()
        ?.notify(notificationId, notification)
      // true only means the type was enabled. It is returned whether or not a NotificationManager
      // was found, and callers use it to record the show time and bump the badge.
      return true
    }

    /**
     * The builder is built before the enable check inside postNotification, so it is built even
     * for a disabled type.
     */
    fun postNotificationBuilder(type: NotificationType, notificationBuilder: NotificationCompat.Builder, notificationId: Int = type.id) =
      postNotification(type, notificationBuilder.build(), notificationId)

    /**
     * Every branch, else included, returns the same drawable. NotificationParams.smallIcon comes
     * from here, and it becomes layout 5's icon and layout 6's icon background.
     */
    fun getSmallIconRes(type: NotificationType) = run {
      when (type) {
        NotificationType.AFTER_INSTALL_APP -> R.drawable.ic_app_lock_bold
        NotificationType.UPDATE -> R.drawable.ic_app_lock_bold
        NotificationType.LOCK_SERVICE -> R.drawable.ic_app_lock_bold
        NotificationType.ADS -> R.drawable.ic_app_lock_bold
        NotificationType.NONE -> R.drawable.ic_app_lock_bold
        NotificationType.REMINDER -> R.drawable.ic_app_lock_bold
        else -> R.drawable.ic_app_lock_bold
      }
    }

    /**
     * The cast is nullable, so a missing service yields null and callers must reach the manager
     * through ?.
     */
    private fun getNotificationManager(): NotificationManager? =
      AndroidUtils.getApp().getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

    /**
     * code is what AppPrefs and ParcelableNotificationParams store. resId is chosen once, when the
     * enum is initialized, and uses the MIUI drawable when RomUtils.isMiui() is true.
     */
    enum class BackgroundNotification(val code: Int, val resId: Int) {
      BG_1(1, if (RomUtils.isMiui()) R.drawable.bg_notification_new4_for_xiaomi else R.drawable.bg_notification_new4),
      BG_2(2, if (RomUtils.isMiui()) R.drawable.bg_notification_new3_for_xiaomi else R.drawable.bg_notification_new3),
      BG_5(5, if (RomUtils.isMiui()) R.drawable.bg_notification_applock_for_xiaomi else R.drawable.bg_notification_applock),
      BG_6(6, if (RomUtils.isMiui()) R.drawable.bg_notification_clear_for_xiaomi else R.drawable.bg_notification_clear);

      companion object BackgroundNotificationLookup : LogTagProvider {
        /**
         * Inverse of code, used when rebuilding params from a parcel. A code outside 1, 2, 5 and 6
         * throws RuntimeException.
         */
        fun fromCode(code: Int): BackgroundNotification =
          values().find { it.code == code }
            ?: throw RuntimeException("wrong int $code for BackgroundNotification")
      }
    }

    /**
     * type drives the image lookup and the small icon subtype. The two string resources give the
     * reminder's message and button label.
     */
    enum class ReminderType(val type: NotificationType, @StringRes val mainTextRes: Int, @StringRes val btnTextRes: Int) {
      REMINDER_1(
        type = NotificationType.REMINDER,
        mainTextRes = R.string.notification_retention_text,
        btnTextRes = R.string.btn_ok
      )
    }

    /**
     * code travels in the parcel. The order of entries does not matter to the code shown, since
     * lookup goes by code, but fromCode throws for anything outside 1 to 6.
     */
    enum class ViewNotificationType(val code: Int) {
      FIRST(1),
      SECOND(2),
      THIRD(3),
      FOURTH(4),
      FIFTH(5),
      SIXTH(6);

      companion object ViewNotificationTypeLookup : LogTagProvider {
        fun fromCode(code: kotlin.Int) = values().find { it.code == code }
          ?: throw RuntimeException("wrong int $code for TypeViewNotification")
      }
    }

    // pairs of button background drawable and text color
    private val buttonStyles = mutableListOf(
      Pair(R.drawable.bg_btn_notification_blue, R.color.white),
      Pair(R.drawable.bg_btn_notification_green, R.color.textAccent),
      Pair(R.drawable.bg_btn_notification_red, R.color.white),
      Pair(R.drawable.bg_btn_notification_white, R.color.textAccent)
    )

    // message text, whether it is formatted with an argument, and button text
    private val protectAppMessages = mutableListOf(
      Triple(R.string.text_protect_new_app, true, R.string.btn_ok),
      Triple(R.string.text_protect_new_app, true, R.string.btn_ok)
    )
  }

  /**
   * Each entry maps to a group key. Notifications built with the same key share one group in the
   * shade.
   */
  enum class NotificationGroup {
    NONE_GROUP,
    SMART_PANEL_GROUP,
    GENERAL_GROUP,
    UPDATE_GROUP,
    ADS_GROUP,
    AFTER_APP_INSTALL_GROUP,
    REMINDER_GROUP,
    OVERLAY_VIEW_SERVICE_GROUP,
    UPDATE_CONFIG_GROUP,
    NOTIFICATION_SERVICE_GROUP;

    /**
     * Built from the entry name, for example "pro.applock.REMINDER_GROUP", so renaming an entry
     * changes its key.
     */
    val groupKey
      get() = "pro.applock.$name"
  }

  /**
   * The IMPORTANCE_* constants are newer than some supported API levels and get inlined. Channels
   * are only created from API 26, in tryCreateChannel.
   */
  @SuppressLint("InlinedApi")
  enum class NotificationChannelType(
    @StringRes val title: Int,
    @StringRes val description: Int,
    val importance: Int
  ) {
    NONE_NOTIFICATION_CHANNEL(
      title = 0,
      description = 0,
      importance = NotificationManager.IMPORTANCE_LOW
    ),
    GENERAL_NOTIFICATION_CHANNEL(
      title = R.string.notification_channel_name_general,
      description = R.string.notification_channel_description_general,
      importance = NotificationManager.IMPORTANCE_LOW
    ),
    UPDATE_NOTIFICATION_CHANNEL(
      title = R.string.notification_channel_name_update,
      description = R.string.notification_channel_description_update,
      importance = NotificationManager.IMPORTANCE_LOW
    ),
    ADS_NOTIFICATION_CHANNEL(
      title = R.string.notification_channel_name_ads,
      description = R.string.notification_channel_description_ads,
      importance = NotificationManager.IMPORTANCE_LOW
    ),
    /**
     * After-install, reminder and lock service use maximum importance, and the other channels use
     * low. Changing one of these values makes tryCreateChannel delete and recreate that channel
     * under a new id the next time it is used.
     */
    AFTER_INSTALL_APP_NOTIFICATION_CHANNEL(
      title = R.string.notification_channel_name_retention,
      description = R.string.notification_channel_description_retention,
      importance = NotificationManager.IMPORTANCE_MAX
    ),
    REMINDER_NOTIFICATION_CHANNEL(
      title = R.string.notification_channel_name_retention,
      description = R.string.notification_channel_description_retention,
      importance = NotificationManager.IMPORTANCE_MAX
    ),
    NOTIFICATION_SERVICE_NOTIFICATION_CHANNEL(
      title = R.string.notification_channel_name_protect_app_after_install,
      description = R.string.notification_channel_description_protect_app_after_install,
      importance = NotificationManager.IMPORTANCE_LOW
    ),
    OVERLAY_VIEW_SERVICE_NOTIFICATION_CHANNEL(
      title = R.string.notification_channel_name_overlay_view,
      description = R.string.notification_channel_description_overlay_view,
      importance = NotificationManager.IMPORTANCE_LOW
    ),
    PROTECT_APP_AFTER_INSTALL_NOTIFICATION_CHANNEL(
      title = R.string.notification_channel_name_protect_app_after_install,
      description = R.string.notification_channel_description_protect_app_after_install,
      importance = NotificationManager.IMPORTANCE_LOW
    ),
    UPDATE_CONFIG_NOTIFICATION_CHANNEL(
      title = R.string.notification_channel_name_antivirus,
      description = R.string.notification_channel_description_retention_new,
      importance = NotificationManager.IMPORTANCE_LOW
    ),
    LOCK_SERVICE_CHANNEL(
      title = R.string.notification_channel_name_lock_service,
      description = R.string.notification_channel_description_lock_service,
      importance = NotificationManager.IMPORTANCE_MAX
    )
  }

  /**
   * id is the notification id used for posting and cancelling, and posting twice under one id
   * replaces the earlier notification. name doubles as the AppPrefs key, as an intent extra and as
   * the parcel value that fromName resolves, so renaming an entry orphans stored values.
   * LOCK_SERVICE shares GENERAL_GROUP with GENERAL.
   */
  enum class NotificationType(
    val id: Int,
    val channel: NotificationChannelType,
    val group: NotificationGroup
  ) {
    NONE(
      id = -1,
      channel = NotificationChannelType.NONE_NOTIFICATION_CHANNEL,
      group = NotificationGroup.NONE_GROUP
    ),
    UPDATE(
      id = 1,
      channel = NotificationChannelType.UPDATE_NOTIFICATION_CHANNEL,
      group = NotificationGroup.UPDATE_GROUP
    ),
    ADS(
      id = 2,
      channel = NotificationChannelType.ADS_NOTIFICATION_CHANNEL,
      group = NotificationGroup.ADS_GROUP
    ),
    AFTER_INSTALL_APP(
      id = 8,
      channel = NotificationChannelType.AFTER_INSTALL_APP_NOTIFICATION_CHANNEL,
      group = NotificationGroup.AFTER_APP_INSTALL_GROUP
    ),
    OVERLAY_VIEW_SERVICE(
      id = 10,
      channel = NotificationChannelType.OVERLAY_VIEW_SERVICE_NOTIFICATION_CHANNEL,
      group = NotificationGroup.OVERLAY_VIEW_SERVICE_GROUP
    ),
    PROTECT_APP_AFTER_INSTALL(
      id = 11,
      channel = NotificationChannelType.PROTECT_APP_AFTER_INSTALL_NOTIFICATION_CHANNEL,
      group = NotificationGroup.SMART_PANEL_GROUP
    ),
    REMINDER(
      id = 17,
      channel = NotificationChannelType.REMINDER_NOTIFICATION_CHANNEL,
      group = NotificationGroup.REMINDER_GROUP
    ),
    NOTIFICATION_SERVICE(
      id = 19,
      channel = NotificationChannelType.NOTIFICATION_SERVICE_NOTIFICATION_CHANNEL,
      group = NotificationGroup.NOTIFICATION_SERVICE_GROUP
    ),
    UPDATE_CONFIG_SERVICE(
      id = 20,
      channel = NotificationChannelType.UPDATE_CONFIG_NOTIFICATION_CHANNEL,
      group = NotificationGroup.UPDATE_CONFIG_GROUP
    ),
    GENERAL(
      id = 50,
      channel = NotificationChannelType.GENERAL_NOTIFICATION_CHANNEL,
      group = NotificationGroup.GENERAL_GROUP
    ),
    LOCK_SERVICE(
      id = 21,
      channel = NotificationChannelType.LOCK_SERVICE_CHANNEL,
      group = NotificationGroup.GENERAL_GROUP
    );

    /**
     * postNotification consults this gate. AFTER_INSTALL_APP and PROTECT_APP_AFTER_INSTALL read
     * the same preference. The when has no else, so a new entry must be added here too.
     */
    fun isEnable() = run {
      when (this) {
        NONE -> false
        AFTER_INSTALL_APP -> AppPrefs.isShowRemoveApkAfterInstallNotification()
        UPDATE -> AppPrefs.isShowNewUpdateNotification()
        ADS -> true
        PROTECT_APP_AFTER_INSTALL -> AppPrefs.isShowRemoveApkAfterInstallNotification()
        REMINDER -> AppPrefs.isShowRetention()
        OVERLAY_VIEW_SERVICE -> true
        NOTIFICATION_SERVICE -> true
        UPDATE_CONFIG_SERVICE -> true
        GENERAL -> true
        LOCK_SERVICE -> true
      }
    }

    /**
     * Keyed by name. It holds an index string for AFTER_INSTALL_APP, as written by
     * pickRandomMessageIndex, and the reminder type name for REMINDER.
     */
    val lastNotificationText
      get() = AppPrefs.getLastNotificationText(name)
    /**
     * Reads what saveTimeShowed writes, which the show* methods call only after a successful post.
     */
    val lastTimeShowed
      get() = AppPrefs.getLastTimeShowNotification(name)

    fun saveLastNotificationText(text: String) {
      AppPrefs.setLastNotificationText(name, text)
    }

    fun saveTimeShowed() {
      AppPrefs.setLastTimeShowNotification(name)
    }

    companion object NotificationTypeLookup : LogTagProvider {
      /**
       * Resolves a stored or parceled name back to its entry, and throws RuntimeException for an
       * unknown name.
       */
      fun fromName(name: String): NotificationType =
        values().find { it.name == name }
          ?: throw RuntimeException("wrong name $name for NotificationObject")
    }
  }

  /**
   * Constructing these params has side effects. It creates or updates the channel, with no
   * beforeDelete callback, and builds four PendingIntents. Building the dismiss intent cancels the
   * previous one. The properties initialize in declaration order, and fullScreenIntent comes last.
   * Its toParcelable call reads only constructor properties, which are already set.
   */
  data class NotificationParams(
    val notificationObject: NotificationType,
    val notificationSubType: NotificationType? = null,
    val viewNotificationType: NotificationSender.ViewNotificationType,
    val background: NotificationSender.BackgroundNotification,
    val text: String,
    val buttonText: String,
    val icon: Int,
    val iconBackground: Int,
    val image: Bitmap?,
    val payload: String?,
    val lastAppsPackages: List<String>? = null
  ) {
    /**
     * Null when channel creation failed. getCustomNotification then throws internally and returns
     * no notification.
     */
    val channelId: String? = NotificationSender.initNotificationChannel(channelObject = notificationObject.channel)
    val groupKey: String = notificationObject.group.groupKey
    /**
     * A subtype, when present, takes precedence over the main type for the icon lookup.
     */
    val smallIcon: Int = NotificationSender.getSmallIconRes(notificationSubType ?: notificationObject)
    val actionIntent: PendingIntent? =
      NotificationSender.getNotificationActionPendingIntent(AndroidUtils.getApp(), notificationObject, payload)
    /**
     * ContainerActivity intent, null for LOCK_SERVICE. Layouts hide their settings area when it is
     * null.
     */
    var contentIntent: PendingIntent? =
      NotificationSender.getContainerPendingIntent(AndroidUtils.getApp(), notificationObject)
    val dismissIntent: PendingIntent =
      NotificationSender.getDismissPendingIntent(AndroidUtils.getApp(), notificationObject)
    /**
     * Embeds a parcelable snapshot of these same params, so that FakeCustomNotificationActivity
     * can rebuild them.
     */
    val fullScreenIntent: PendingIntent? =
      NotificationSender.getFullScreenPendingIntent(AndroidUtils.getApp(), notificationObject, toParcelable())

    /**
     * Leaves out image and payload. After toNotificationParams, the image is recomputed from the
     * type and the payload is null.
     */
    fun toParcelable(): ParcelableNotificationParams =
      ParcelableNotificationParams(
        notificationObject.name,
        notificationSubType?.name,
        viewNotificationType.code,
        background.code,
        text,
        buttonText,
        icon,
        iconBackground,
        lastAppsPackages
      )
  }

  @Parcelize
  class ParcelableNotificationParams(
    val notificationTypeName: String,
    val notificationSubTypeName: String?,
    val viewNotificationTypeCode: Int,
    val backgroundCode: Int,
    val text: String,
    val buttonText: String,
    val icon: Int,
    val iconBackground: Int,
    val lastAppsPackages: List<String>?
  ) : Parcelable {

    /**
     * Rebuilds full params, which reruns every NotificationParams side effect: a channel check and
     * fresh pending intents. Unknown names or codes throw RuntimeException. Because payload
     * becomes null, a rebuilt after-install action intent carries a null APP_NAME, and layouts 2
     * and 4 keep their default subtitle.
     */
    fun toNotificationParams(): NotificationParams {
      val notificationObject = NotificationType.fromName(notificationTypeName)
      val notificationSubType = notificationSubTypeName?.let { NotificationType.fromName(it) }
      return NotificationParams(
        notificationObject,
        notificationSubType,
        NotificationSender.ViewNotificationType.fromCode(viewNotificationTypeCode),
        NotificationSender.BackgroundNotification.fromCode(backgroundCode),
        text,
        buttonText,
        icon,
        iconBackground,
        NotificationSender.getNotificationBitmap(notificationObject, null),
        null,
        lastAppsPackages
      )
    }
  }
}
