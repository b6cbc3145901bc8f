/*
 * Kotlin no-argument callback passed to RatingDialog.setup; invoking it calls dismiss on the held
 * service, which sends the hide action.
 */
package code.jobs.services;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissCallback implements Function0<Unit> {
    private final OverlayViewService receiver;

    public DismissCallback(OverlayViewService receiver) {
        this.receiver = receiver;
    }

    @Override
    public Unit invoke() {
        receiver.dismiss();
        return Unit.INSTANCE;
    }
}
