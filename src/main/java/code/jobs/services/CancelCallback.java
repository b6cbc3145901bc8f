/*
 * Adapts OverlayViewService.dismiss to a Kotlin no-argument callback, which
 * RatingDialog.setCancelButton receives and runs to close the overlay.
 */
package code.jobs.services;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CancelCallback implements Function0<Unit> {
    private final OverlayViewService receiver;

    public CancelCallback(OverlayViewService receiver) {
        this.receiver = receiver;
    }

    @Override
    public Unit invoke() {
        receiver.dismiss();
        return Unit.INSTANCE;
    }
}
