/*
 * Holds the fields of one usage-stats event so it can be matched against a live UsageEvents.Event
 * and logged. compare checks all four fields, and print turns the event type into a readable name
 * before passing the line to Tools.log.
 */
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
     * All four fields must match, including the timestamp, so the same package, class and type at
     * a different time does not match.
     */
    fun compare(event: UsageEvents.Event): Boolean {
        return event.packageName == packageName
                && event.eventType == eventType
                && event.className == className
                && event.timeStamp == timeStamp
    }

    private fun getType(type: Int): String {
        // Any event type not listed here falls back to its decimal value in the log line.
        return when (type) {
            UsageEvents.Event.ACTIVITY_RESUMED -> "ACTIVITY_RESUMED"
            UsageEvents.Event.ACTIVITY_PAUSED -> "ACTIVITY_PAUSED"
            UsageEvents.Event.CONFIGURATION_CHANGE -> "CONFIGURATION_CHANGE"
            UsageEvents.Event.KEYGUARD_SHOWN -> "KEYGUARD_SHOWN"
            UsageEvents.Event.KEYGUARD_HIDDEN -> "KEYGUARD_HIDDEN"
            UsageEvents.Event.FOREGROUND_SERVICE_START -> "FOREGROUND_SERVICE_START"
            UsageEvents.Event.FOREGROUND_SERVICE_STOP -> "FOREGROUND_SERVICE_STOP"
            UsageEvents.Event.ACTIVITY_STOPPED -> "ACTIVITY_STOPPED"
            UsageEvents.Event.DEVICE_SHUTDOWN -> "DEVICE_SHUTDOWN"
            UsageEvents.Event.DEVICE_STARTUP -> "DEVICE_STARTUP"
            else -> "$type"
        }
    }

    fun print(tag: String) {
        Tools.log(tag, "$packageName ${getType(eventType)} $className ${timeStamp}")
    }
}
