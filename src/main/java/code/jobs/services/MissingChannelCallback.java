/*
 * Kotlin zero-argument function object whose call writes a crash log entry under the update-config
 * service's tag, with a new Throwable for the stack trace. The service passes the shared INSTANCE
 * when it builds its foreground notification.
 */
package code.jobs.services;

import code.utils.tools.Tools;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MissingChannelCallback extends Lambda<Unit> implements Function0<Unit> {
    public static final MissingChannelCallback INSTANCE = new MissingChannelCallback();

    public MissingChannelCallback() {
        // The 0 given to Lambda is the function's arity, matching Function0.
        super(0);
    }

    public final void logMissingCallback() {
        Tools.Companion.logCrash(UpdateConfigBackgroundService.Companion.getTAG(),
                "ERROR!!! tryStartForeground() need beforeDeleteChannelCallback { }", new Throwable());
    }

    @Override
    public Unit invoke() {
        logMissingCallback();
        return Unit.INSTANCE;
    }
}
