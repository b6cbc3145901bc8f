/*
 * Removes an overlay view from the window manager, either at once or after a delay posted on the
 * view itself. hideOverlayView only schedules the work. hideOverlayViewNow does the removal and
 * logs instead of throwing when it fails, for example when the view is not attached to that window
 * manager.
 */
package app.rating;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import code.utils.tools.Tools;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OverlayUtils {

    public static final String TAG = OverlayUtils.class.getSimpleName();
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public final String getTAG() {
            return OverlayUtils.TAG;
        }

        public static final void hideOverlayViewNow(View view, Context ctx) {
            Intrinsics.checkNotNullParameter(ctx, "$ctx");
            try {
                Object systemService = ctx.getSystemService(Context.WINDOW_SERVICE);
                // A service that is not a WindowManager is treated like a missing one, so the
                // removal is skipped without an error.
                if (!(systemService instanceof WindowManager)) {
                    systemService = null;
                }
                WindowManager vm = (WindowManager) systemService;
                if (vm != null) {
                    vm.removeView(view);
                }
            } catch (Throwable ex) {
                Tools.Companion.logE(Companion.getTAG(), "ERROR!!! hideOverlayView()", ex);
            }
        }

        public final void hideOverlayView(View view, Context ctx, long delay) {
            Intrinsics.checkNotNullParameter(ctx, "ctx");
            Tools.Companion.log(getTAG(), "hideOverlayView(" + delay + ")");
            // A null view logs the request but schedules nothing; otherwise the removal runs on
            // the view's own thread after delay milliseconds.
            if (view != null) {
                view.postDelayed(() -> hideOverlayViewNow(view, ctx), delay);
            }
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
