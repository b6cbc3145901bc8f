package app.permission

import android.content.Context
import app.base.BaseActivity

/**
 * One permission the app asks for: its type, and the text the permission dialog shows for it.
 */
data class Permission(val type: PermissionType, val text: String) {

    fun isGranted(ctx: Context): Boolean = type.isGranted(ctx)

    /**
     * Opens the settings screen (or the runtime request) of this permission's type.
     */
    fun requestPermission(host: PermissionListener) = type.request(host)

    /**
     * The reason text given when the permission was made.
     */
    fun getDescription(activity: BaseActivity?): String = text
}
