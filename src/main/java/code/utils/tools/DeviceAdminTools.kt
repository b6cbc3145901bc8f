/*
 * Wraps the Android device-policy API for the app's own admin receiver. It reports whether that
 * receiver is an active device admin, removes it when it is active, and opens the system screen
 * that asks the user to grant it. Every call gets the DevicePolicyManager from the context it is
 * given. Every call also reuses one ComponentName that is built on first use and shared by later
 * calls.
 */
package code.utils.tools

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import app.lockscreen.view.ActivityHost
import app.permission.PermissionType
import app.prefs.AndroidUtils
import code.jobs.receivers.ProtectDeviceAdminReceiver
import pro.applock.R

class DeviceAdminTools {

    @Keep
    companion object {

        private val tag = DeviceAdminTools::class.java.simpleName

        val TAG: String
            get() = tag

        /**
         * Assigned on first demand by getDeviceAdminComponent. The flag below records whether it
         * has been set, because reading an unassigned lateinit property throws.
         */
        private lateinit var componentName: ComponentName
        private var componentInitialized = false

        private fun getDevicePolicyManager(context: Context): DevicePolicyManager {
            return context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        }

        private fun getDeviceAdminComponent(context: Context): ComponentName {
            if (!componentInitialized) {
                componentName = ComponentName(context, ProtectDeviceAdminReceiver::class.java)
                componentInitialized = true
            }
            return componentName
        }

        fun setAppUninstallable(ctx: Context) {
            // Currently does nothing.
        }

        fun removeActiveAdmin(ctx: Context) {
            // Removal is only requested for an admin that the system currently reports as active;
            // otherwise the call does nothing.
            if (isAdminActive(ctx)) {
                val devicePolicyManager = getDevicePolicyManager(ctx)
                devicePolicyManager.removeActiveAdmin(getDeviceAdminComponent(ctx))
            }
        }

        fun isAdminActive(ctx: Context): Boolean {
            return getDevicePolicyManager(ctx).isAdminActive(getDeviceAdminComponent(ctx))
        }

        fun getDeviceAdminPermission(obj: ActivityHost) {
            try {
                // With no context the request is skipped silently. Any exception thrown while
                // building or starting the intent is logged and not rethrown.
                obj.context?.let { context ->
                    val intent = Intent("android.app.action.ADD_DEVICE_ADMIN")
                    intent.putExtra(
                        DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        getDeviceAdminComponent(context)
                    )
                    val strApp = AndroidUtils.getString(R.string.app_name)
                    // The explanation is a format string filled, in order, with the app name, the
                    // permission label and the app name again. The argument order must match the
                    // placeholders in the string resource.
                    val explanation = AndroidUtils.getFormattedString(
                        R.string.device_admin_user_explanation_text, strApp,
                        AndroidUtils.getString(R.string.label_permission_device_admin), strApp
                    )
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, explanation)
                    // The request code from PermissionType lets the host's result handler
                    // recognise the reply to this prompt.
                    val requestCode = PermissionType.DEVICE_ADMIN.requestCode
                    Tools.startActivityForResult(obj, intent, requestCode)
                }
            } catch (e: Throwable) {
                Tools.logE(TAG, "getDeviceAdminPermission error", e)
            }
        }
    }
}
