package app.tutorial.highlight;

import android.view.View;

import app.tutorial.HighlightShape;

/**
 * One tutorial step: the point (window coordinates) to highlight, the shape cut out around it and
 * the view explaining it. onStart runs when the step is shown, onEnd when it is left.
 */
public final class HighlightTarget {
    public final float x;
    public final float y;
    public final HighlightShape shape;
    public final View stepView;
    public final Runnable onStart;
    public final Runnable onEnd;

    public HighlightTarget(float x, float y, HighlightShape shape, View stepView, Runnable onStart, Runnable onEnd) {
        this.x = x;
        this.y = y;
        this.shape = shape;
        this.stepView = stepView;
        this.onStart = onStart;
        this.onEnd = onEnd;
    }
}
