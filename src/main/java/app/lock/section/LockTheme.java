/*
 * Two themes carrying an int code: LIGHT is 1, DARK is 0.
 */
package app.lock.section;

public enum LockTheme {
    LIGHT(1),
    DARK(0);

    private final int color;

    LockTheme(int color) {
        this.color = color;
    }

    public final int getColor() {
        return color;
    }
}
