/*
 * Bridges RatingDialog's one-argument Kotlin callback to OverlayViewService.setRating, which
 * forwards the chosen rating to RatingDialog.onRatingResult.
 */
package code.jobs.services;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RatingCallback implements Function1<Integer, Unit> {
    private final OverlayViewService receiver;

    public RatingCallback(OverlayViewService receiver) {
        this.receiver = receiver;
    }

    @Override
    public Unit invoke(Integer value) {
        receiver.setRating(value);
        return Unit.INSTANCE;
    }
}
