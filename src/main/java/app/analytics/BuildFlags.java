package app.analytics;

/**
 * Build-time switches of this build: debug mode (HTTP body logging), log output, and the rating
 * dialog styles used until the server sends its own.
 */
public final class BuildFlags {

    private static final boolean DEBUG = true;

    private BuildFlags() {
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean isLogEnabled() {
        return DEBUG;
    }

    public static int getDefaultRatingTypeDialog() {
        return DialogStyle.WITH_CAT.getCode();
    }

    public static int getDefaultRatingButtonTypeDialog() {
        return DialogStyle.WITH_CAT.getCode();
    }
}
