package app.analytics;

/**
 * Category parameter of analytics events: the app-lock screens, the settings screen, and the two
 * steps of a server notification (received, shown).
 */
public final class CategoryInfo {
    public static final String categoryName = "app_lock";
    public static final String settingsCategory = "settings";
    public static final String beforeShowCategory = "notification_before_show";
    public static final String shownCategory = "notification_shown";

    private CategoryInfo() {
    }

    public static String getSettingsCategory() {
        return settingsCategory;
    }

    public static String beforeShowCategory() {
        return beforeShowCategory;
    }

    public static String shownCategory() {
        return shownCategory;
    }
}
