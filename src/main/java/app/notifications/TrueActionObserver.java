/*
 * Consumes each non-null TrueAction by resetting the shared flow to null, so the same event is not
 * handled twice; the item itself is only logged.
 */
package app.notifications;

import androidx.lifecycle.Observer;

import app.prefs.AppPrefs;
import code.data.TrueAction;
import code.utils.tools.Tools;

import kotlin.jvm.internal.Intrinsics;

public final class TrueActionObserver implements Observer<TrueAction> {

    @Override
    public void onChanged(TrueAction item) {
        Tools.Companion.log(RatingManager.controller.getLogTag(), "observerMakeTrueActions onChanged(" + item + ")");
        if (item != null) {
            AppPrefs.Companion.getTrueActionFlow().setValue(null);
            Intrinsics.areEqual(RatingManager.getDialogLiveData().getValue(), true);
        }
    }
}
