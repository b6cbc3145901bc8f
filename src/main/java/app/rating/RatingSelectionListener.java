/*
 * A stateless one-argument function object that only logs the boolean it receives. setup installs
 * the shared INSTANCE as the RatingView's selection listener.
 */
package app.rating;

import code.utils.tools.Tools;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RatingSelectionListener extends Lambda implements Function1 {
    public static final RatingSelectionListener INSTANCE = new RatingSelectionListener();

    public RatingSelectionListener() {
        super(1);
    }

    public final void log(boolean it) {
        Tools.Companion.log("RatingDialogViewTools", "setOnRatingSelectionListener(" + it + ")");
    }

    @Override
    public Object invoke(Object p1) {
        // The argument is unboxed as Boolean, so any other type throws ClassCastException.
        log(((Boolean) p1).booleanValue());
        return Unit.INSTANCE;
    }
}
