package app.tutorial;

import app.prefs.AndroidUtils;

/**
 * Rounded rectangle cut out of the tutorial's dimmed background, centred on its target point and
 * moved by the offsets.
 */
public final class HighlightShape {
    public final float height;
    public final float width;
    public final float cornerRadius;
    public final float offsetX;
    public final float offsetY;

    public HighlightShape(float height, float width, float cornerRadius, float offsetX, float offsetY) {
        this.height = height;
        this.width = width;
        this.cornerRadius = cornerRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * The bits of mask select the default for cornerRadius (4, 8 dp), offsetX (8, 0) and
     * offsetY (16, 0).
     */
    public HighlightShape(float height, float width, float cornerRadius, float offsetX, float offsetY, int mask, Object marker) {
        this(height, width,
                (mask & 4) != 0 ? AndroidUtils.Companion.dpToPx(8) : cornerRadius,
                (mask & 8) != 0 ? 0.0f : offsetX,
                (mask & 16) != 0 ? 0.0f : offsetY);
    }
}
