package code.data

import android.app.usage.UsageEvents

import code.utils.tools.Tools

data class UserEvent(
    val packageName: String,
    val eventType: Int,
    val timeStamp: Long,
    val className: String,
) {
    /**
     * True only when all four fields match the event, so two events that differ only in timestamp
     * are distinct.
     */
    fun compare(event: UsageEvents.Event): Boolean {
        return event.packageName == packageName
                && event.eventType == eventType
                && event.className == className
                && event.timeStamp == timeStamp
    }

    private fun getType(type: Int): String {
        // Maps the known event type codes to names for logging. Any other code is printed as its
        // number.
        return when (type) {
            1 -> "ACTIVITY_RESUMED"
            2 -> "ACTIVITY_PAUSED"
            5 -> "CONFIGURATION_CHANGE"
            17 -> "KEYGUARD_SHOWN"
            18 -> "KEYGUARD_HIDDEN"
            19 -> "FOREGROUND_SERVICE_START"
            20 -> "FOREGROUND_SERVICE_STOP"
            23 -> "ACTIVITY_STOPPED"
            26 -> "DEVICE_SHUTDOWN"
            27 -> "DEVICE_STARTUP"
            else -> "$type"
        }
    }

    fun print(tag: String) {
        Tools.log(tag, "$packageName ${getType(eventType)} $className ${timeStamp}")
    }
}
