/*
 * Pairs a package name with an installation condition (must not be installed, must be installed,
 * or at least one must be installed), plus a mutable isInstalled flag that starts false.
 */
package code.network.api;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppRuleItem {
    public static final int MUST_BE_NOT_INSTALLED_CONDITION = 0;
    public static final Companion Companion = new Companion(null);
    public static final int MUST_BE_INSTALLED_CONDITION = 1;
    public static final int MUST_BE_LEAST_ONE_INSTALLED_CONDITION = 2;
    private final int condition;
    private boolean isInstalled;
    private final String packageName;

    /**
     * Getters for the condition constants; AdsNotificationResponse uses the not-installed one as
     * the second argument when it parses a condition.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getMUST_BE_INSTALLED_CONDITION() {
            return AppRuleItem.MUST_BE_INSTALLED_CONDITION;
        }

        public final int getMUST_BE_LEAST_ONE_INSTALLED_CONDITION() {
            return AppRuleItem.MUST_BE_LEAST_ONE_INSTALLED_CONDITION;
        }

        public final int getMUST_BE_NOT_INSTALLED_CONDITION() {
            return AppRuleItem.MUST_BE_NOT_INSTALLED_CONDITION;
        }
    }

    public AppRuleItem(String packageName, int condition) {
        this.packageName = packageName;
        this.condition = condition;
    }

    public final int getCondition() {
        return this.condition;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final boolean isInstalled() {
        return this.isInstalled;
    }

    /**
     * Returns this so the flag can be set inline while building or mapping a list.
     */
    public final AppRuleItem setInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
        return this;
    }

    /**
     * Default-argument constructor: bit 1 of mask replaces condition with
     * MUST_BE_NOT_INSTALLED_CONDITION, and packageName is always taken as given.
     */
    public AppRuleItem(String packageName, int condition, int mask, DefaultConstructorMarker marker) {
        this(packageName, (mask & 2) != 0 ? MUST_BE_NOT_INSTALLED_CONDITION : condition);
    }
}
