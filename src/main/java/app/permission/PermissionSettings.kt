/*
 * Checks whether special permissions are granted and opens the matching system settings screen, or
 * the runtime prompt, through an ActivityHost. Each request tags its launch with the requestCode
 * of a PermissionType, so the host's result callback can tell which type was asked for. The
 * app-ops checks go through checkAppOp, where any failure ends as MODE_ERRORED and so reads as not
 * granted. Battery handling picks a vendor screen by ROM. On MIUI, resolving that screen stores a
 * flag that isIgnoringBatteryOptimizations reads later, so the stored grant only counts after
 * getBatteryIntent has run.
 */
package app.permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri
import app.lockscreen.view.ActivityHost
import app.lockscreen.view.LogTagProvider
import app.lockscreen.view.TAG
import app.prefs.AndroidUtils
import app.prefs.AppPrefs
import app.rating.RomUtils
import code.utils.tools.Tools
import pro.applock.BuildConfig
import pro.applock.R

/**
 * Checks special permissions and opens the matching system settings screens.
 */
class PermissionSettings {

    companion object : LogTagProvider {

        /**
         * The intent carries no package data, so the general list of listener apps opens rather
         * than a screen scoped to this app.
         */
        fun requestNotificationListenerAccess(obj: ActivityHost) {
            val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            // NO_HISTORY drops the settings screen from the back stack once the user leaves it,
            // and EXCLUDE_FROM_RECENTS keeps it out of recents. Every intent launcher here adds
            // this pair except requestBatteryOptimization.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            obj.startActivityForResult2(
                intent,
                PermissionType.NOTIFICATION_MANAGER.requestCode
            )
        }

        /**
         * Does nothing below API 23. This matches isOverlayGranted, which reports granted there
         * because no per-app overlay setting exists to toggle.
         */
        fun requestOverlayPermission(obj: ActivityHost) {
            if (Tools.isApi23AndMore()) {
                val intent = createPackageIntent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    BuildConfig.APPLICATION_ID
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                obj.startActivityForResult2(
                    intent,
                    PermissionType.OVERLAY.requestCode
                )
            }
        }

        /**
         * There is no API guard here. Within this class it is reached through
         * getOverlayPermissionType, which returns its type only when isPipSupported holds, meaning
         * API 26 or later with the feature present.
         */
        fun requestPictureInPicture(obj: ActivityHost) {
            val intent = createPackageIntent(
                Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS,
                BuildConfig.APPLICATION_ID
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            obj.startActivityForResult2(
                intent,
                PermissionType.PICTURE_IN_PICTURE.requestCode
            )
        }

        /**
         * Below API 23 nothing launches, and isUsageStatsGranted already reports granted at those
         * levels.
         */
        fun requestUsageStats(obj: ActivityHost) {
            if (Tools.isApi23AndMore()) {
                obj.startActivityForResult2(
                    getUsageAccessIntent(),
                    PermissionType.STATISTICS.requestCode
                )
            }
        }

        /**
         * Shared launcher for the accessibility and MIUI editor screens. It adds the same
         * back-stack and recents flags that the other request methods add inline.
         */
        private fun startActivityWithFlags(
            obj: ActivityHost,
            intent: Intent,
            requestCode: Int
        ) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            obj.startActivityForResult2(intent, requestCode)
        }

        fun requestBatteryOptimization(obj: ActivityHost) {
            // The intent comes without the NO_HISTORY and EXCLUDE_FROM_RECENTS flags. It may be a
            // vendor screen, the stock request dialog, or the general Settings screen.
            obj.startActivityForResult2(getBatteryIntent(), PermissionType.BATTERY.requestCode)
        }

        /**
         * This is a runtime permission prompt rather than an activity launch, so the answer comes
         * back through the host's permission-result path instead of an activity result.
         */
        fun requestNotificationPermission(obj: ActivityHost) {
            obj.requestPermissions(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                PermissionType.POST_NOTIFICATIONS.requestCode
            )
        }

        fun isOverlayGranted(ctx: Context): Boolean {
            return !Tools.isApi23AndMore() || Settings.canDrawOverlays(ctx)
        }

        fun isPipSupported(): Boolean {
            return Tools.isApi26AndMore() &&
                    AndroidUtils.getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        }

        /**
         * Below API 26, or on a device without the PiP feature, this returns true because there is
         * no setting to check. With the feature present, only MODE_ALLOWED counts. A thrown
         * exception leaves MODE_ERRORED in place, so the result is false.
         */
        fun isPipGranted(ctx: Context): Boolean {
            if (Tools.isApi26AndMore()) {
                val hasFeature = ctx.packageManager.hasSystemFeature(
                    PackageManager.FEATURE_PICTURE_IN_PICTURE
                )
                if (hasFeature) {
                    var mode: Int = AppOpsManager.MODE_ERRORED
                    try {
                        mode = checkAppOp(ctx, AppOpsManager.OPSTR_PICTURE_IN_PICTURE)
                    } catch (e: Throwable) {
                        Tools.logCrash(TAG, "ERROR!!! isGrantedPipPermission()", e)
                    }
                    return mode == AppOpsManager.MODE_ALLOWED
                }
                return true
            }
            return true
        }

        fun isUsageStatsGranted(ctx: Context): Boolean {
            // Below API 23, where requestUsageStats asks for nothing, this reports granted without
            // checking.
            if (!Tools.isApi23AndMore()) return true
            var mode: Int = AppOpsManager.MODE_ERRORED
            try {
                mode = checkAppOp(ctx, AppOpsManager.OPSTR_GET_USAGE_STATS)
            } catch (e: Throwable) {
                Tools.logCrash(TAG, "ERROR!!! isGrantedStatisticsPermission()", e)
            }
            return mode == AppOpsManager.MODE_ALLOWED
        }

        /**
         * Granted only when this app's id appears among the enabled listener packages. Being
         * merely installed as a listener does not count.
         */
        fun isNotificationListenerGranted(ctx: Context): Boolean {
            return NotificationManagerCompat.getEnabledListenerPackages(ctx)
                .contains(BuildConfig.APPLICATION_ID)
        }

        /**
         * Below API 33 this returns true without checking, because POST_NOTIFICATIONS is a runtime
         * permission only from that level.
         */
        fun isNotificationsEnabled(ctx: Context): Boolean {
            return if (Tools.isApi33AndMore()) {
                NotificationManagerCompat.from(ctx).areNotificationsEnabled()
            } else true
        }

        /**
         * For example, packageName "com.example" gives the URI "package:com.example", which scopes
         * the settings screen to that app.
         */
        private fun createPackageIntent(action: String, packageName: String): Intent =
            Intent(action, "package:$packageName".toUri())

        private fun getUsageAccessIntent(): Intent {
            var intent = createPackageIntent(
                Settings.ACTION_USAGE_ACCESS_SETTINGS,
                BuildConfig.APPLICATION_ID
            )
            // Some devices have no activity for the package-scoped form. In that case the plain
            // usage-access list opens instead.
            if (!Tools.isIntentAvailable(intent = intent)) {
                intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            return intent
        }

        private fun checkAppOp(context: Context, op: String): Int {
            val manager = getAppOpsManager(context)
            // Uses the no-throw variant with this process's uid. When the service is unavailable,
            // MODE_ERRORED comes back, and every caller treats that as denied.
            return manager?.checkOpNoThrow(op, Process.myUid(), BuildConfig.APPLICATION_ID)
                ?: AppOpsManager.MODE_ERRORED
        }

        private fun getAppOpsManager(context: Context): AppOpsManager? {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE)
            // The safe cast yields null instead of throwing if the service is missing or of
            // another type.
            return appOps as? AppOpsManager
        }

        private fun getBatteryIntent(): Intent {
            try {
                val packageManager = AndroidUtils.getAppContext().packageManager
                val packageName = AndroidUtils.getAppContext().packageName
                val i: Intent
                // MIUI is checked first, so a MIUI build wins over the manufacturer test. The
                // manufacturer match ignores case, so both "HONOR" and "Honor" select the protect
                // screen.
                when {
                    RomUtils.isMiui() -> {
                        i = createMiuiHiddenAppsIntent(packageName)
                    }
                    "honor".equals(Build.MANUFACTURER, ignoreCase = true) -> {
                        i = createHuaweiProtectIntent(packageName)
                    }
                    else -> {
                        i = createStockBatteryIntent(packageName)
                    }
                }
                // A vendor screen is returned only if some activity resolves it. Otherwise, or
                // after any exception, the general Settings screen opens. MIUI's own setting can't
                // be read back, so the saved-battery flag is stored once its screen resolves, and
                // isIgnoringBatteryOptimizations then reports granted on this ROM.
                if (i.resolveActivity(packageManager) != null) {
                    if (RomUtils.isMiui()) AppPrefs.setSaveBatteryPermission(true)
                    return i
                }
            } catch (ex: Throwable) {
                Tools.logE(TAG, "requestBatteryPermission error: ", ex)
            }
            return Intent(Settings.ACTION_SETTINGS)
        }

        /**
         * Targets a named activity in the MIUI power keeper. The extras pass the package and the
         * app label that screen expects.
         */
        private fun createMiuiHiddenAppsIntent(packageName: String): Intent {
            return Intent().apply {
                component = ComponentName(
                    "com.miui.powerkeeper",
                    "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                )
                putExtra("package_name", packageName)
                putExtra("package_label", AndroidUtils.getString(R.string.app_name))
            }
        }

        /**
         * Lint flags direct use of ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, and this
         * suppression silences that warning.
         */
        @SuppressLint("BatteryLife")
        private fun createStockBatteryIntent(packageName: String): Intent =
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                .setData("package:$packageName".toUri())

        /**
         * Only the Honor branch of getBatteryIntent builds this intent. If it doesn't resolve, the
         * general Settings screen opens.
         */
        private fun createHuaweiProtectIntent(packageName: String): Intent {
            return Intent().apply {
                component = ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity"
                )
                putExtra("package_name", packageName)
                putExtra("package_label", AndroidUtils.getString(R.string.app_name))
            }
        }

        /**
         * On MIUI the result is true if either the system reports the app as ignoring
         * optimizations or the stored flag is set. For example, a system value of false with the
         * flag true gives true.
         */
        fun isIgnoringBatteryOptimizations(ctx: Context): Boolean {
            if (!Tools.isApi23AndMore()) {
                return true
            }
            val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
            val isIgnoring = pm.isIgnoringBatteryOptimizations(ctx.packageName)
            return if (RomUtils.isMiui()) isIgnoring || AppPrefs.isSaveBatteryPermission() else isIgnoring
        }

        /**
         * Non-MIUI devices always count as allowed. On MIUI the answer comes from
         * RomUtils.isPermissionAllowed.
         */
        fun isMiuiAppPermissionAllowed(ctx: Context): Boolean {
            return !RomUtils.isMiui() || RomUtils.isPermissionAllowed(ctx)
        }

        fun openMiuiPermissionEditor(obj: ActivityHost) {
            val requestCode = PermissionType.START_ACTIVITY_FROM_BACKGROUND.requestCode
            // Tries the two editor activities in order. Both use the
            // START_ACTIVITY_FROM_BACKGROUND request code so the result maps to that type. The app
            // details screen opens when neither is available or something above throws.
            try {
                val settingsIntent = Intent(
                    "miui.intent.action.APP_PERM_EDITOR"
                ).apply {
                    setClassName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.permissions.PermissionsEditorActivity"
                    )
                    putExtra("extra_pkgname", BuildConfig.APPLICATION_ID)
                }
                if (Tools.isIntentAvailable(intent = settingsIntent)) {
                    startActivityWithFlags(obj, settingsIntent, requestCode)
                    return
                }
                val settingsIntent2 = Intent(
                    "miui.intent.action.APP_PERM_EDITOR"
                ).apply {
                    setClassName(
                        "com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                    )
                    putExtra("extra_pkgname", BuildConfig.APPLICATION_ID)
                }
                if (Tools.isIntentAvailable(intent = settingsIntent2)) {
                    startActivityWithFlags(obj, settingsIntent2, requestCode)
                    return
                }
            } catch (e: Throwable) {
                // Falls through to the generic app details screen below.
            }
            // Uri.fromParts builds the same "package:" form as createPackageIntent, pointing the
            // details screen at this app.
            val detailsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", BuildConfig.APPLICATION_ID, null))
            startActivityWithFlags(obj, detailsIntent, requestCode)
        }

        /**
         * Picture-in-picture takes precedence whenever it is supported. An API 26 device with the
         * feature gets PICTURE_IN_PICTURE, while an API 25 device gets OVERLAY.
         */
        fun getOverlayPermissionType(): PermissionType {
            return if (usesPictureInPicture()) PermissionType.PICTURE_IN_PICTURE else PermissionType.OVERLAY
        }

        private fun usesPictureInPicture(): Boolean {
            return isPipSupported()
        }

        /**
         * Opens the general accessibility list. The result is tagged with the lock service's
         * request code so the host can match it.
         */
        fun requestAccessibilityService(obj: ActivityHost) {
            startActivityWithFlags(
                obj,
                Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
                PermissionType.ACCESSIBILITY_APP_LOCK_SERVICE.requestCode
            )
        }
    }
}
