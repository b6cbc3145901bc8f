package app.analytics;

/**
 * Category parameter of analytics events: the app-lock screens, the settings screen, and the two
 * steps of a server notification (received, shown).
 */
public final class CategoryInfo {
    public static final CategoryInfo INSTANCE = new CategoryInfo();
    public static final Companion Companion = new Companion();

    public static final String categoryName = "app_lock";
    public static final String settingsCategory = "settings";
    public static final String beforeShowCategory = "notification_before_show";
    public static final String shownCategory = "notification_shown";

    private CategoryInfo() {
    }

    public static String getCategoryName() {
        return categoryName;
    }

    public static String mainCategory() {
        return categoryName;
    }

    public static String getCategory() {
        return categoryName;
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

    public static final class Companion {
        public final String getApplock() {
            return categoryName;
        }

        public final String getCategory() {
            return categoryName;
        }
    }
}
