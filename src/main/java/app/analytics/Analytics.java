package app.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Name of the analytics event sent when a screen or dialog opens; its screenName, category and
 * label travel as parameters.
 */
public final class Analytics {
    public static final String trackingId = FirebaseAnalytics.Event.SCREEN_VIEW;

    private Analytics() {
    }
}
