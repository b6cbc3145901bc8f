/*
 * Wraps the two OverlayViewService calls that show and remove overlay views behind one shared
 * controller; both reject a null context before forwarding it.
 */
package app.notifications;

import android.content.Context;

import app.lockscreen.view.LogTagProvider;
import code.jobs.services.OverlayViewService;

import kotlin.jvm.internal.Intrinsics;

public final class OverlayHolder {

    public final static OverlayController controller = new OverlayController();

    public static final class OverlayController implements LogTagProvider {

        public final void showOverlay(Context ctx) {
            Intrinsics.checkNotNullParameter(ctx, "ctx");
            OverlayViewService.Companion.showStartLockOverview(ctx);
        }

        public final void hideOverlay(Context ctx) {
            Intrinsics.checkNotNullParameter(ctx, "ctx");
            OverlayViewService.Companion.hideHintView(ctx);
        }
    }
}
