package app.notifications;

import android.content.Context;

import androidx.lifecycle.Observer;

import app.lockscreen.view.HandlerDialog;
import code.utils.tools.Tools;

import kotlin.jvm.internal.Intrinsics;

/**
 * On true, schedules showRateOverlayIfNeeded after 500 ms. ctx may be null, as the subscribe default
 * passes, and then the flag is only cleared.
 */
public final class NeedShowFastObserver implements Observer<Boolean> {

    public final HandlerDialog parent;
    public final Context ctx;

    public NeedShowFastObserver(HandlerDialog parent, Context ctx) {
        this.parent = parent;
        this.ctx = ctx;
    }

    @Override
    public void onChanged(Boolean isNeedShow) {
        Tools.Companion.log(RatingManager.controller.getLogTag(), "observerNeedShow onChanged(" + isNeedShow + ")");
        if (Intrinsics.areEqual(isNeedShow, true)) {
            RatingManager.controller.tryShowRatingDialogFast(parent, ctx);
        }
    }
}
