package app.utils.constants;

/**
 * Analytics event names of the permission waits.
 */
public final class TrackerEvent {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final String permission = "permission";
    }
}
