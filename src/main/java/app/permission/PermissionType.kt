/*
 * Ties each permission type to a grant check and a request action, and to a Permission with dialog
 * text through makePermission. isGranted and request switch on the constant, and most branches
 * hand off to PermissionSettings; the request branches are given the PermissionListener host that
 * opens screens and runtime requests. The auto-start type links its two branches through an
 * AppPrefs flag: request sets it, and isGranted reads it. fromName turns a stored name back into a
 * constant.
 */
package app.permission

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.analytics.RequestCode
import app.prefs.AppPrefs
import app.rating.RomUtils
import code.utils.tools.DeviceAdminTools
import code.utils.tools.LockAppsTools
import code.utils.tools.Tools
import pro.applock.R

/**
 * The permissions the app can ask for. requestCode is the code the settings screen is opened with, so
 * PermissionRequester can tell a return from that screen.
 */
enum class PermissionType(
    val requestCode: Int,
    @StringRes val resName: Int,
    @DrawableRes val resIcon: Int = R.drawable.ic_permission,
    @DrawableRes val resImage: Int? = null
) {
    /**
     * Each constant passes only a request code and a name string resource, so resIcon always falls
     * back to the generic permission icon and resImage stays null.
     */
    NOTIFICATION_MANAGER(RequestCode.NOTIFICATION_MANAGER_PERMISSIONS.code, R.string.permission_name_notification_manager),
    OVERLAY(RequestCode.REQUEST_CODE_MANAGE_OVERLAY_PERMISSION.code, R.string.permission_name_overlay),
    PICTURE_IN_PICTURE(RequestCode.PICTURE_IN_PICTURE_SETTINGS.code, R.string.permission_name_picture_in_picture),
    STATISTICS(RequestCode.USAGE_ACCESS_SETTINGS.code, R.string.permission_name_statistics),
    BATTERY(RequestCode.BATTERY_OPTIMIZATIONS_PERMISSION.code, R.string.permission_name_battery),
    POST_NOTIFICATIONS(RequestCode.POST_NOTIFICATIONS_PERMISSION.code, R.string.permission_name_post_notifications),
    START_ACTIVITY_FROM_BACKGROUND(RequestCode.GRAND_BACKGROUND_START_ACTIVITY_PERMISSIONS.code, R.string.permission_name_start_activity_from_background),
    ACCESSIBILITY_APP_LOCK_SERVICE(RequestCode.OPEN_LOCK_APP_ACCESSIBILITY_PERMISSION.code, R.string.permission_name_accessibility),
    DEVICE_ADMIN(RequestCode.DEVICE_ADMIN_PERMISSION.code, R.string.label_permission_device_admin),
    XIAOMI_AUTO_START(RequestCode.SETTING_WHITELIST_ACTIVITY.code, R.string.permission_name_xiaomi_auto_start);

    /**
     * The text is stored unchanged and comes back from Permission.getDescription.
     */
    fun makePermission(text: String): Permission = Permission(this, text)

    /**
     * True for the types whose settings screen gives no result back: SettingPermissionsServiceNew
     * then waits for the grant and brings the app back.
     */
    fun viaService(host: PermissionListener): Boolean = when (this) {
        START_ACTIVITY_FROM_BACKGROUND, OVERLAY, ACCESSIBILITY_APP_LOCK_SERVICE -> true
        else -> false
    }

    /**
     * This when is an expression with no else branch, so adding a constant will not compile until
     * it gets a check here.
     */
    fun isGranted(ctx: Context): Boolean = when (this) {
        NOTIFICATION_MANAGER -> PermissionSettings.isNotificationListenerGranted(ctx)
        OVERLAY -> PermissionSettings.isOverlayGranted(ctx)
        PICTURE_IN_PICTURE -> PermissionSettings.isPipGranted(ctx)
        STATISTICS -> PermissionSettings.isUsageStatsGranted(ctx)
        BATTERY -> PermissionSettings.isIgnoringBatteryOptimizations(ctx)
        POST_NOTIFICATIONS -> PermissionSettings.isNotificationsEnabled(ctx)
        START_ACTIVITY_FROM_BACKGROUND -> PermissionSettings.isMiuiAppPermissionAllowed(ctx)
        // This check is the only one that takes no Context.
        ACCESSIBILITY_APP_LOCK_SERVICE -> LockAppsTools.isAccessibilityServiceEnabled()
        // Device admin is checked and requested through DeviceAdminTools rather than
        // PermissionSettings.
        DEVICE_ADMIN -> DeviceAdminTools.isAdminActive(ctx)
        // Only MIUI keeps apps from starting on their own; there the user is sent to the screen once.
        XIAOMI_AUTO_START -> !RomUtils.isMiui() || AppPrefs.isShowXiaomiAutoStart()
    }

    /**
     * Returns nothing; whether the user granted the permission is learned only by calling
     * isGranted later.
     */
    fun request(host: PermissionListener) {
        when (this) {
            NOTIFICATION_MANAGER -> PermissionSettings.requestNotificationListenerAccess(host)
            OVERLAY -> PermissionSettings.requestOverlayPermission(host)
            PICTURE_IN_PICTURE -> PermissionSettings.requestPictureInPicture(host)
            STATISTICS -> PermissionSettings.requestUsageStats(host)
            BATTERY -> PermissionSettings.requestBatteryOptimization(host)
            POST_NOTIFICATIONS -> PermissionSettings.requestNotificationPermission(host)
            START_ACTIVITY_FROM_BACKGROUND -> PermissionSettings.openMiuiPermissionEditor(host)
            ACCESSIBILITY_APP_LOCK_SERVICE -> PermissionSettings.requestAccessibilityService(host)
            // The host goes to DeviceAdminTools, which opens the admin request itself.
            DEVICE_ADMIN -> DeviceAdminTools.getDeviceAdminPermission(host)
            XIAOMI_AUTO_START -> {
                // The flag is set before the intent is checked, so it is set even when no screen
                // opens. Example: on a device where isMiui() is true and the flag is false,
                // isGranted returns false; after one request it returns true.
                AppPrefs.setShowXiaomiAutoStart(true)
                // An explicit component intent with no action: it can reach only that single
                // activity.
                val intent = Intent().setComponent(
                    ComponentName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"
                    )
                )
                // On devices that lack this activity nothing is started, and the request ends
                // here.
                if (Tools.isIntentAvailable(intent = intent)) {
                    // The screen is opened with this constant's own requestCode.
                    host.startActivityForResult2(intent, requestCode)
                }
            }
        }
    }

    /**
     * Scans values() and compares names exactly, case included: "OVERLAY" gives OVERLAY, while
     * "overlay" gives null.
     */
    companion object {
        /**
         * Null for an unknown name.
         */
        fun fromName(name: String): PermissionType? = values().find { it.name == name }
    }
}
