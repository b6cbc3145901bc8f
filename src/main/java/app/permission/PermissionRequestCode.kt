package app.permission

/**
 * Which permission walk a request belongs to. The name travels in intents (BackToAppBroadcastReceiver)
 * and the service result is matched on it.
 */
enum class PermissionRequestCode {
    APP_LOCK_PERMISSION_REQUEST_LOGIC_CODE,
    DEVICE_ADMIN_REQUEST_LOGIC_CODE;

    companion object {
        /**
         * Null for an unknown name.
         */
        fun fromName(name: String): PermissionRequestCode? = values().find { it.name == name }
    }
}
