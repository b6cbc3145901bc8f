/*
 * Stateless callback shared through INSTANCE and handed to the notification sender in
 * OverlayViewService.tryStartForeground; invoking it only writes a crash entry under the service's
 * tag.
 */
package code.jobs.services;

import code.utils.tools.Tools;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ForegroundErrorCallback implements Function0<Unit> {
    public static final ForegroundErrorCallback INSTANCE = new ForegroundErrorCallback();

    @Override
    public Unit invoke() {
        // A fresh Throwable puts the caller's stack trace into the log entry.
        Tools.Companion.logCrash(OverlayViewService.Companion.getTAG(),
                "ERROR!!! tryStartForeground() need beforeDeleteChannelCallback { }", new Throwable());
        return Unit.INSTANCE;
    }
}
