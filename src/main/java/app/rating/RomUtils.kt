package app.rating

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Checks for Xiaomi's MIUI and its own permission that lets an app open screens from the background.
 */
object RomUtils {

    /**
     * MIUI's app op for starting activities from the background.
     */
    private const val OP_BACKGROUND_START_ACTIVITY = 10021

    @JvmStatic
    fun isMiui(): Boolean = "xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)

    /**
     * Asks AppOpsManager for the MIUI op through its int-op check. Where that check or the op does
     * not exist, the permission counts as allowed.
     */
    @JvmStatic
    fun isPermissionAllowed(ctx: Context): Boolean {
        return try {
            val manager = ctx.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val method = AppOpsManager::class.java.getMethod(
                "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
            )
            method.invoke(manager, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), ctx.packageName) as Int ==
                AppOpsManager.MODE_ALLOWED
        } catch (e: Throwable) {
            true
        }
    }
}
