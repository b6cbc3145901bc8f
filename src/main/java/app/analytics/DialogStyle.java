/*
 * Two dialog styles, each with a numeric code equal to its position; isDefault is true only for
 * DEFAULT.
 */
package app.analytics;

public enum DialogStyle {
    DEFAULT(0),
    WITH_CAT(1);

    private final int code;

    DialogStyle(int value) {
        this.code = value;
    }

    public final int getCode() {
        return code;
    }

    public final boolean isDefault() {
        return this == DEFAULT;
    }
}
