/*
 * Lists the broadcast actions the code exchanges, each carrying a text value that matches its
 * constant name letter for letter. getValue returns that bare text, while getName returns it with
 * a fixed dotted package prefix put in front, which gives the full action string. The nested
 * Companion holds no members and is created once in the static block.
 */
package app.analytics;

public enum BroadcastAction {

    BROADCAST_NOTIFICATION_DISTRIBUTION_LOAD_RECEIVER(
            "BROADCAST_NOTIFICATION_DISTRIBUTION_LOAD_RECEIVER"
    ),

    BROADCAST_RETENTION_NOTIFICATION_RECEIVER(
            "BROADCAST_RETENTION_NOTIFICATION_RECEIVER"
    ),

    BROADCAST_ACCELERATION_RAM_NOTIFICATION_RECEIVER(
            "BROADCAST_ACCELERATION_RAM_NOTIFICATION_RECEIVER"
    ),

    BROADCAST_DELETE_APK_FILE_NOTIFICATION_RECEIVER(
            "BROADCAST_DELETE_APK_FILE_NOTIFICATION_RECEIVER"
    ),

    BROADCAST_CLEAR_APP_TRASH_NOTIFICATION_RECEIVER(
            "BROADCAST_CLEAR_APP_TRASH_NOTIFICATION_RECEIVER"
    ),

    BROADCAST_NOTIFICATION_DISMISS_NOTIFICATION_RECEIVER(
            "BROADCAST_NOTIFICATION_DISMISS_NOTIFICATION_RECEIVER"
    ),

    BROADCAST_ACCESSIBILITY_SERVICE_RECEIVER(
            "BROADCAST_ACCESSIBILITY_SERVICE_RECEIVER"
    ),

    BROADCAST_LOCK_APPS_ACCESSIBILITY_SERVICE_RECEIVER(
            "BROADCAST_LOCK_APPS_ACCESSIBILITY_SERVICE_RECEIVER"
    ),

    BROADCAST_AUTO_CANCEL_TIMER_USED_VPN_RECEIVER(
            "BROADCAST_AUTO_CANCEL_TIMER_USED_VPN_RECEIVER"
    ),

    BROADCAST_BACK_TO_APP_RECEIVER(
            "BROADCAST_BACK_TO_APP_RECEIVER"
    ),

    BROADCAST_REQUEST_STATE_APP_LOCK_RECEIVER(
            "BROADCAST_REQUEST_STATE_APP_LOCK_RECEIVER"
    ),

    BROADCAST_REQUEST_SCREEN_SIZE_RECEIVER(
            "BROADCAST_REQUEST_SCREEN_SIZE_RECEIVER"
    );

    /**
     * Bare action text; getName builds the prefixed form from it on each call, so changing a value
     * changes both results.
     */
    private final String value;

    private BroadcastAction(String value) {
        this.value = value;
    }

    /**
     * Example: for BROADCAST_BACK_TO_APP_RECEIVER the result is the fixed prefix, which ends in a
     * dot, followed by that constant's own text.
     */
    public final String getName() {
        return "pro.applock." + this.value;
    }

    public final String getValue() {
        return this.value;
    }


    public static final Companion Companion;

    public static final class Companion {
        public Companion() {
        }
    }

    static {
        Companion = new Companion();
    }
}
