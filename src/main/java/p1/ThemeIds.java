/*
 * Holds the app theme's style resource id as a constant.
 */
package p1;

import pro.applock.R;

public final class ThemeIds {
    public static final int themeRes = R.style.AppTheme;
}
