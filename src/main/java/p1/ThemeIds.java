package p1;

/**
 * Holds a generated theme resource id.
 */
public final class ThemeIds {
    public static final int themeRes = 2131951745;
}
