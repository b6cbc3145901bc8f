/*
 * Starts the delayed automatic rating check through the shared controller whenever the dialog flag
 * becomes true; false and null are only logged.
 */
package app.notifications;

import androidx.lifecycle.Observer;

import app.lockscreen.view.HandlerDialog;
import code.utils.tools.Tools;

import kotlin.jvm.internal.Intrinsics;

public final class NeedShowObserver implements Observer<Boolean> {

    public final HandlerDialog parent;

    public NeedShowObserver(HandlerDialog parent) {
        this.parent = parent;
    }

    @Override
    public void onChanged(Boolean isNeedShow) {
        Tools.Companion.log(RatingManager.controller.getLogTag(), "observerNeedShow onChanged(" + isNeedShow + ")");
        if (Intrinsics.areEqual(isNeedShow, true)) {
            RatingManager.controller.autoShowRatingDialog(parent);
        }
    }
}
