/*
 * Decides when to offer the rating prompt and delivers it through two process-wide LiveData flags.
 * The trigger methods compare counters kept in AppPrefs with comma-separated lists from the rating
 * config, then set dialogLiveData or overlayLiveData to true. subscribeRatingManager attaches
 * observers on the host's lifecycle owner. A true dialog flag leads after 3 s to
 * showRatingDialogNow, and a true overlay flag leads after 0.5 s to an OverlayViewService view;
 * each consumer sets its flag back to false. Controller and flags are static, so every host shares
 * them.
 */
package app.notifications;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.dialogs.RatingWithCatDialog;
import app.lockscreen.view.HandlerDialog;
import app.lockscreen.view.LogTagProvider;
import app.prefs.AppPrefs;
import code.jobs.services.OverlayViewService;
import code.network.api.Rating;
import code.utils.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RatingManager {

    /**
     * Single shared instance; the observers and static helpers reach it through this field.
     */
    public final static RatingController controller = new RatingController();

    /**
     * null at start, true after a trigger, and false once showRatingDialogNow consumes it; only an
     * exact true is acted on.
     */
    public final static MutableLiveData<Boolean> dialogLiveData = new MutableLiveData<>(null);

    /**
     * Reset to false on every subscribe. tryShowRatingAfterUnlock raises it only from false, so an
     * unlock trigger before any subscription, while the value is still null, is dropped.
     */
    public final static MutableLiveData<Boolean> overlayLiveData = new MutableLiveData<>(null);

    /**
     * The same flag sits behind both the controller accessors and the static ones at the bottom.
     */
    public static boolean isRatingShown = false;


    public final static class RatingController implements LogTagProvider {

        public final boolean isRatingShownState() {
            return isRatingShown;
        }

        public final void setRatingShownState(boolean isRatingShown) {
            RatingManager.isRatingShown = isRatingShown;
        }

        /**
         * Both flags are given false before showing, so an observer attached later does not act on
         * the same trigger. Only the true case (the auto-show path) counts an automatic show and
         * stores the time of this show. typeCount is only logged.
         */
        public static final void showRatingDialogNow(boolean isExplicitly, HandlerDialog parent) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            dialogLiveData.setValue(false);
            overlayLiveData.setValue(false);
            AppPrefs.Companion prefs = AppPrefs.Companion;
            Rating rating = prefs.getRatingConfig();
            int typeCount;
            if (isExplicitly) {
                prefs.incrementCountAutoShowRating();
                AppPrefs.Companion.setLastTimeShowRatingDefault(prefs, 0L, 1, null);
                typeCount = rating.getTypeDialog();
            } else {
                typeCount = rating.getButtonTypeDialog();
            }
            Tools.Companion.log(controller.getLogTag(), "typeDialog = " + typeCount);
            RatingWithCatDialog.FACTORY.show(parent, isExplicitly);
        }


        /**
         * Runs 3 s after the trigger and re-reads the flag. It also requires the host to be at
         * least STARTED, so a host that left the foreground meanwhile, or a request already
         * consumed, shows nothing. In the first case the flag stays true.
         */
        public static final void checkAutoShow(HandlerDialog parent) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            if (parent.getLifecycleOwner().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED) && Intrinsics.areEqual(dialogLiveData.getValue(), true)) {
                controller.showRatingDialog(parent, true);
            }
        }

        public final void autoShowRatingDialog(HandlerDialog parent) {
            controller.tryAutoShowRatingDialog(parent);
        }

        public static final void showRateOverlayIfNeeded(Context ctx) {
            // Clears the flag before showing, so a second delayed call for the same trigger finds
            // false and does nothing.
            if (Intrinsics.areEqual(overlayLiveData.getValue(), true)) {
                overlayLiveData.setValue(false);
                if (ctx != null) {
                    OverlayViewService.Companion.showRateAppDialogView(ctx);
                }
            }
        }

        /**
         * Divides elapsed time by INTERVAL_DAY, one day in milliseconds, rounding down; for
         * example, 1.5 days gives 1. The button path compares with buttonStartDay and the
         * automatic path with startDay.
         */
        public final boolean isDaysSinceInstallReached(boolean isExplicitly) {
            Rating rating = AppPrefs.Companion.getRatingConfig();
            long daysSinceInstall = Tools.Companion.getCountTimeAfterInstallApp() / AlarmManager.INTERVAL_DAY;
            return daysSinceInstall >= (isExplicitly ? rating.getButtonStartDay() : rating.getStartDay());
        }

        /**
         * Allows prompts only while the stored entry count, read with its default argument, is 0
         * to 4; from 5 on, every trigger that checks this stops.
         */
        public final boolean isWithinSessionLimit() {
            return AppPrefs.Companion.getCountEnterAppDefault(AppPrefs.Companion, 0, 1, null) < 5;
        }

        /**
         * Posts instead of showing directly, so the dialog is built on the host's handler after
         * the current message; without a handler nothing happens.
         */
        public final void showRatingDialog(HandlerDialog parent, boolean isExplicitly) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            Tools.Companion.log(getLogTag(), "showRatingDialog(" + parent + ")");
            Handler handler = parent.getHandler();
            if (handler != null) {
                handler.post(() -> showRatingDialogNow(isExplicitly, parent));
            }
        }

        /**
         * Pair with unsubscribeRatingManager for the same owner. The dialog flag is not reset, so
         * a pending true is delivered to the new observer as soon as the owner is active.
         */
        public final void subscribeRatingManager(HandlerDialog parent, Context ctx) {
            Tools.Companion.log(getLogTag(), "subscribeOnRatingManager(" + parent + ")");
            if (parent != null) {
                LifecycleOwner owner = parent.getLifecycleOwner();
                if (owner != null) {
                    NeedShowObserver needShowDialogObserver = new NeedShowObserver(parent);
                    dialogLiveData.observe(owner, needShowDialogObserver);
                    // Reset before observing so that a stale true from an earlier host does not
                    // fire at once, and so that the unlock trigger, which raises only from false,
                    // can work.
                    overlayLiveData.setValue(false);
                    NeedShowFastObserver needShowOverlayObserver = new NeedShowFastObserver(parent, ctx);
                    overlayLiveData.observe(owner, needShowOverlayObserver);
                    TrueActionObserver makeTrueActionsObserver = new TrueActionObserver();
                    AppPrefs.Companion.getTrueActionFlow().observe(owner, makeTrueActionsObserver);
                }
            }
        }

        /**
         * Defers the decision by 3 s to checkAutoShow, which reads the state again at that time.
         */
        public final void tryAutoShowRatingDialog(final HandlerDialog parent) {
            Tools.Companion.logI(getLogTag(), "tryAutoShowRatingDialog(" + parent + ")");
            Handler handler = parent.getHandler();
            if (handler != null) {
                handler.postDelayed(() -> checkAutoShow(parent), 3000L);
            }
        }

        public final void tryShowRatingAfterStart(HandlerDialog parent) {
            AppPrefs.Companion prefs = AppPrefs.Companion;
            long countAttempt = prefs.getSessionNumber();
            Rating rating = prefs.getRatingConfig();
            Tools.Companion.log(getLogTag(), "tryShowRatingAfterStart(session:" + countAttempt + ")");
            if (parent == null) {
                return;
            }
            if (!isWithinSessionLimit()) {
                return;
            }

            // Parses the afterStart list; for example, "1,3,10" gives [1, 3, 10]. Entries that are
            // not whole numbers, including ones with spaces around the digits, are dropped, so a
            // match needs the exact session number.
            List<String> values = StringsKt.split(rating.getAfterStart(), new String[]{","}, false, 0);
            List<Long> numbers = new ArrayList();
            for (String str : values) {
                Long h = StringsKt.toLongOrNull(str);
                if (h != null) {
                    numbers.add(h);
                }
            }

            if (!numbers.contains(countAttempt)) {
                return;
            }
            // postValue allows calls off the main thread; observers see the value on a later
            // main-thread pass.
            dialogLiveData.postValue(true);
        }


        public final boolean tryShowRatingAfterSwitchApp() {
            AppPrefs.Companion prefs = AppPrefs.Companion;
            // Incremented before any check, so the counter keeps growing even when this returns
            // false, and the config list refers to that running total.
            prefs.incrementTrueActionCount();
            Rating rating = prefs.getRatingConfig();
            if (!isWithinSessionLimit()) {
                return false;
            }

            // A startDay of -1 turns this trigger off.
            if (rating.getStartDay() == -1) {
                return false;
            }

            if (!isDaysSinceInstallReached(false)) {
                return false;
            }

            List<String> values = StringsKt.split(rating.getAfterSwitchApp(), new String[]{","}, false, 0);
            List<Long> numbers = new ArrayList();
            for (String str : values) {
                Long h = StringsKt.toLongOrNull(str);
                if (h != null) {
                    numbers.add(h);
                }
            }

            // Reads the counter incremented above; for example, with afterSwitchApp "5,20" only
            // the 5th and 20th counted actions post a request.
            if (!numbers.contains(AppPrefs.Companion.getTrueActionCountDefault(AppPrefs.Companion, 0L, 1, null))) {
                return false;
            }

            dialogLiveData.postValue(true);
            // true tells the caller that a request was posted.
            return true;
        }

        public final void tryShowRatingAfterUnlock() {
            Tools.Companion.log(getLogTag(), "tryShowRatingAfterUnlock()");
            AppPrefs.Companion prefs = AppPrefs.Companion;
            // Incremented before the limit check, so every unlock is counted even when the session
            // limit blocks the prompt.
            prefs.incrementUnlockNumber();
            long unlockCount = prefs.getUnlockNumber();
            Rating rating = prefs.getRatingConfig();
            Tools.Companion.log(getLogTag(), "tryShowRatingAfterUnlock(unlock count:" + unlockCount + ")");
            if (!isWithinSessionLimit()) {
                return;
            }

            List<String> values = StringsKt.split(rating.getAfterUnlock(), new String[]{","}, false, 0);
            List<Long> numbers = new ArrayList();
            for (String str : values) {
                Long h = StringsKt.toLongOrNull(str);
                if (h != null) {
                    numbers.add(h);
                }
            }

            if (!numbers.contains(unlockCount)) {
                return;
            }
            if (Intrinsics.areEqual(overlayLiveData.getValue(), false)) {
                overlayLiveData.postValue(true);
            }
        }

        public final void tryShowRatingDialogFast(HandlerDialog parent, Context ctx) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            Tools.Companion.logI(getLogTag(), "tryShowRatingDialogFast(" + parent + ")");
            Handler handler = parent.getHandler();
            if (handler != null) {
                handler.postDelayed(() -> showRateOverlayIfNeeded(ctx), 500L);
            }
        }

        /**
         * Removes every observer held by this owner from all three sources, including observers
         * not added by subscribeRatingManager.
         */
        public final void unsubscribeRatingManager(HandlerDialog parent) {
            Tools.Companion.log(getLogTag(), "unsubscribeOnRatingManager(" + parent + ")");
            if (parent != null) {
                LifecycleOwner owner = parent.getLifecycleOwner();
                if (owner != null) {
                    dialogLiveData.removeObservers(owner);
                    overlayLiveData.removeObservers(owner);
                    AppPrefs.Companion.getTrueActionFlow().removeObservers(owner);
                }
            }
        }

        /**
         * Default-argument bridge: when bit 2 of mask is set, ctx was omitted and becomes null.
         */
        public static void subscribeRatingManager$default(RatingController ratingController, HandlerDialog parent, Context ctx, int mask, Object marker) {
            if ((mask & 2) != 0) {
                ctx = null;
            }
            ratingController.subscribeRatingManager(parent, ctx);
        }

        @Override
        public String getLogTag() {
            return LogTagProvider.NameHelper.resolveOwnerName(this);
        }
    }

    public static final MutableLiveData<Boolean> getDialogLiveData() {
        return dialogLiveData;
    }

    public static final MutableLiveData<Boolean> getOverlayLiveData() {
        return overlayLiveData;
    }

    public static final boolean isRatingShown() {
        return isRatingShown;
    }

    public static final void setRatingShown(boolean shown) {
        isRatingShown = shown;
    }
}
