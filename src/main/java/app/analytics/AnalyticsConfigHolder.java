package app.analytics;

/**
 * The event name analytics events are sent under, the same one as {@link Analytics}.
 */
public final class AnalyticsConfigHolder {
    public static final Companion Companion = new Companion();

    private AnalyticsConfigHolder() {
    }

    public static String getEventName() {
        return Analytics.trackingId;
    }

    public static final class Companion {
        public final String getTrackingId() {
            return Analytics.trackingId;
        }
    }
}
