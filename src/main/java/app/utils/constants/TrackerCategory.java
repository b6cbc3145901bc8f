/*
 * Holds analytics category strings, read as TrackerCategory.Companion.field from a single
 * Companion instance that is created when the class initializes.
 */
package app.utils.constants;

/**
 * Analytics categories of the permission waits, one per permission.
 */
public final class TrackerCategory {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final String permissionStartActivityFromBackground = "permission_start_activity_from_background";
        public final String permissionOverlay = "permission_overlay";
        public final String lockAppAccessibilityService = "lock_app_accessibility_service";
    }
}
