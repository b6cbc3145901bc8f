/*
 * Runs a started service that shows one overlay view at a time through WindowOverlay: an
 * accessibility hint with a looping hand animation, a rating dialog, or a start-lock screen.
 * Callers use the Companion, which turns each request into an Intent action; onStartCommand first
 * promotes the service to foreground on API 26+ and then dispatches on that action. Every show
 * path replaces the overlayView field through inflateOverlay, and the hint path caches child views
 * in fields that the animation chain reads later. The hint animation is a chain of callbacks
 * (repeatHint, animateHandToItem, animateScreenOnSwitch, animateHandToSwitch, then repeatHint
 * again) that clickCount ends. Hiding goes back through the Companion as a hide action, which
 * stops the service.
 */
package code.jobs.services;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import code.ui.widget.RatingView;
import code.utils.tools.Tools;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.prefs.AndroidUtils;
import app.prefs.ViewUtilsKt;

import app.rating.OverlayUtils;
import app.rating.RatingDialog;

import kotlin.Unit;

import app.notifications.AppNotifications;
import app.notifications.WindowOverlay;

import pro.applock.R;

public final class OverlayViewService extends Service {
    public static final Companion Companion = new Companion();

    /** Kotlin-visible static of {@link Companion#hideHintView}, as @JvmStatic would make it. */
    public static void hideHintView(Context ctx) {
        Companion.hideHintView(ctx);
    }

    /** Kotlin-visible static of {@link Companion#showStartLockOverview}, as @JvmStatic would make it. */
    public static void showStartLockOverview(Context ctx) {
        Companion.showStartLockOverview(ctx);
    }
    /**
     * Shared with the Companion and with ForegroundErrorCallback through getTAG().
     */
    private static final String TAG = OverlayViewService.class.getSimpleName();

    /**
     * Layout inflated by showAccessibilityHint; the rating layout below is inflated by
     * showRateAppDialog.
     */
    private final int hintLayoutId = R.layout.view_overlay_hint_accessibility;
    private final int ratingLayoutId = R.layout.dialog_fragment_rating_with_cat;

    /**
     * The one overlay currently attached; each show command hides the previous one before
     * assigning a new view, and the animation steps post their delayed work through it.
     */
    private View overlayView;

    /**
     * Child views of the hint overlay, looked up each time the hint is shown and read later by the
     * animation steps, which null-check every one before use.
     */
    private AppCompatTextView appNameView;

    private AppCompatTextView titleView;
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    private RelativeLayout appAccessibilityLayout;

    private AppCompatImageView handIcon;
    private View rippleView;
    private SwitchCompat accessibilitySwitch;

    /**
     * Counts repeatHint runs for the current hint; it is reset to 0 when the hint is shown, and
     * the run that finds it at 2 asks to hide the hint.
     */
    private int clickCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        Tools.Companion.log(TAG, "onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        Tools.Companion.log(TAG, "onCreate()");
        super.onCreate();

        // On API 26+ the Companion starts this service with startForegroundService, which obliges
        // the service to call startForeground promptly, so it is done as soon as the service
        // exists.
        tryStartForeground();
    }

    private void tryStartForeground() {
        // Below API 26 the Companion uses plain startService, so no foreground notification is
        // needed.
        if (!Tools.Companion.isApi26AndMore()) {
            return;
        }

        // The callback is handed to the notification sender; when invoked it only logs and does
        // not stop the service.
        Notification notification = AppNotifications.NotificationSender.getOverlayViewServiceNotification(
                AndroidUtils.Companion.getAppContext(), ForegroundErrorCallback.INSTANCE);
        // The id comes from the notification type, so repeated calls reuse one notification slot
        // instead of adding new ones.
        startForeground(AppNotifications.NotificationType.OVERLAY_VIEW_SERVICE.getId(), notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Tools.Companion.log(TAG, "onStartCommand(" + (intent != null ? intent.getAction() : null) + ")");

        // Repeated on every command because on API 26+ each Companion request, the hide request
        // included, is another startForegroundService call.
        tryStartForeground();

        // A null intent, a null action or an unknown action leaves the current overlay as it is.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case "ACTION_HIDE_HINT_VIEW":
                    stopOverlayService();
                    break;
                case "ACTION_SHOW_LOCK_APP_ACCESSIBILITY_HINT_VIEW":
                    showLockAppAccessibilityHint();
                    break;
                case "ACTION_SHOW_RATE_APP_DIALOG":
                    showRateAppDialog();
                    break;
                case "ACTION_SHOW_START_LOCK_OVERVIEW":
                    showStartLock();
                    break;
                default:
                    break;
            }
        }
        // Returns the base Service's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Tools.Companion.log(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    /** Inflates a command's overlay once the overlay of an earlier command is removed. */
    private View inflateOverlay(int layoutRes) {
        // Zero delay, so the old view is removed before the caller adds the new one.
        OverlayUtils.Companion.hideOverlayView(overlayView, this, 0L);
        return WindowOverlay.Companion.inflateLayout(this, layoutRes);
    }

    private void showStartLock() {
        Tools.Companion.log(TAG, "showStartLock()");
        try {
            overlayView = inflateOverlay(R.layout.view_overlay_start_lock_screen);
            // Centred, full-height overlay; any failure is logged and the command is otherwise
            // ignored.
            WindowOverlay.Companion.addOverlay(this, overlayView, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, false);
        } catch (Throwable e) {
            Tools.Companion.logCrash(TAG, "ERROR!!! showRateAppOverlayDialog()", e);
        }
    }

    private void showLockAppAccessibilityHint() {
        Tools.Companion.log(TAG, "showLockAppAccessibilityHintOverlayView()");
        // The app name shown in the hint comes from a string resource, not from the intent.
        String appName = getString(R.string.lock_app_accessibility_service_name);
        showAccessibilityHint(appName);
    }

    private void showAccessibilityHint(String appName) {
        Tools.Companion.log(TAG, "showAccessibilityHintOverlayView(" + appName + ")");
        try {
            overlayView = inflateOverlay(hintLayoutId);
            // Added at the bottom with wrapped height, unlike the centred start-lock and rating
            // overlays.
            WindowOverlay.Companion.addOverlay(this, overlayView, Gravity.BOTTOM, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // The lookups go into fields because the animation callbacks, which run later, read
            // them.
            appNameView = overlayView != null ? overlayView.findViewById(R.id.appName) : null;

            titleView = overlayView != null ? overlayView.findViewById(R.id.title) : null;
            firstLayout = overlayView != null ? overlayView.findViewById(R.id.rlFirst) : null;
            secondLayout = overlayView != null ? overlayView.findViewById(R.id.rlSecond) : null;
            appAccessibilityLayout = overlayView != null
                    ? overlayView.findViewById(R.id.rlAppAccessibility) : null;

            handIcon = overlayView != null
                    ? overlayView.findViewById(R.id.iconHandAccessibility) : null;
            rippleView = overlayView != null ? overlayView.findViewById(R.id.vRippleSwitchAccessibility) : null;
            accessibilitySwitch = overlayView != null
                    ? overlayView.findViewById(R.id.switcherAccessibility) : null;

            if (appNameView != null) {
                appNameView.setText(appName);
            }
            if (appAccessibilityLayout != null) {
                appAccessibilityLayout.setOnClickListener(v -> onHintClick(v));
            }

            if (overlayView != null) {
                View closeBtn = overlayView.findViewById(R.id.closeBtn);
                if (closeBtn != null) {
                    // Closing goes through the Companion hide action, which reaches
                    // stopOverlayService.
                    closeBtn.setOnClickListener(v -> onCloseClick());
                }
            }

            // Resetting the counter gives each newly shown hint its full run of cycles; a 0 ms
            // post starts the first cycle on the next animation frame.
            clickCount = 0;
            postRepeatHint(0L);
        } catch (Throwable e) {
            Tools.Companion.logCrash(TAG, "ERROR!!! showAccessibilityHintOverlayView()", e);
        }
    }

    private void showRateAppDialog() {
        Tools.Companion.log(TAG, "showRateAppOverlayDialog()");
        try {
            overlayView = inflateOverlay(ratingLayoutId);
            // Centred overlay with wrapped height.
            WindowOverlay.Companion.addOverlay(this, overlayView, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, false);

            RatingView ratingView = overlayView != null
                    ? overlayView.findViewById(R.id.ratingBarView) : null;
            TextInputLayout reviewLayout = overlayView != null
                    ? overlayView.findViewById(R.id.reviewLayout) : null;

            AppCompatTextView descriptionView2 = overlayView != null
                    ? overlayView.findViewById(R.id.tvDescription2) : null;
            AppCompatTextView descriptionView1 = overlayView != null
                    ? overlayView.findViewById(R.id.tvDescription1) : null;
            AppCompatButton submitBtn = overlayView != null
                    ? overlayView.findViewById(R.id.btnOk) : null;
            TextInputEditText reviewInput = overlayView != null
                    ? overlayView.findViewById(R.id.reviewInput) : null;

            // RatingDialog drives the rating widgets; its callbacks route back into setRating and
            // dismiss on this service.
            RatingDialog.Companion.setup(ratingView, reviewLayout, descriptionView2, descriptionView1,
                    submitBtn, reviewInput, new RatingCallback(this), new DismissCallback(this));
            RatingDialog.Companion.setCancelButton(overlayView, R.id.btnCancel, new CancelCallback(this));
        } catch (Throwable e) {
            Tools.Companion.logCrash(TAG, "ERROR!!! showRateAppOverlayDialog()", e);
        }
    }

    private void startScreenOnAnimation(long delay) {
        animateScreenOnSwitch(delay);
    }

    /**
     * Second step of the hint loop: cross-fades from the first panel to the second and, once the
     * second has faded in, starts the hand moving to the switch. With the 1000 ms delay from
     * animateHandToItem, the hand fades out over 200 ms and the panels fade over 300 ms, all
     * starting after 1000 ms.
     */
    private void animateScreenOnSwitch(long delay) {
        Tools.Companion.log(TAG, "animationChangeScreenOnWithSwitchAccessibility(" + delay + ")");

        if (accessibilitySwitch != null) {
            // Unchecked first, so the later performClick in animateHandToSwitch toggles it to on.
            accessibilitySwitch.setChecked(false);
        }

        if (handIcon != null) {
            ViewUtilsKt.fadeOut(handIcon, delay, 200L);
        }

        if (overlayView != null) {
            // The title changes 100 ms after the fades begin, at 1100 ms for a 1000 ms delay.
            overlayView.postOnAnimationDelayed(() -> showSecondHint(), 100 + delay);
        }

        if (firstLayout != null) {
            ViewUtilsKt.fadeOut(firstLayout, delay, 300L);
        }
        if (secondLayout != null) {
            // The completion lambda chains to the next step with a 1500 ms start delay.
            ViewUtilsKt.fadeIn(secondLayout, delay, 300L, () -> {
                startHandToSwitchAnimation(1500L);
                return Unit.INSTANCE;
            });
        }
    }

    private void showSecondHint() {
        if (titleView != null) {
            titleView.setText(getString(R.string.title_hint_accessibility_2));
        }
    }

    private void onCloseClick() {
        Companion.hideHintView(getBaseContext());
    }

    private void onHintClick(View v) {
        // do nothing
    }

    private void startHandToSwitchAnimation(long delay) {
        animateHandToSwitch(delay);
    }

    /**
     * Third step: moves the hand from (170, 210) dp to (250, 165) dp over 500 ms after the given
     * delay. When the hand lands, the ripple fades in, and 400 ms later the switch is clicked and
     * the next cycle is posted 1000 ms after that.
     */
    private void animateHandToSwitch(long delay) {
        Tools.Companion.log(TAG, "animationMoveHandToSwitchAndClickAccessibility(" + delay + ")");

        // A final local lets the nested callbacks keep using this same view even if a new hint
        // reassigns the field.
        final AppCompatImageView hand = handIcon;
        if (hand != null) {
            AndroidUtils.Companion androidUtils = AndroidUtils.Companion;
            hand.setTranslationX(androidUtils.dpToPx(170));
            hand.setTranslationY(androidUtils.dpToPx(210));
            hand.setVisibility(View.VISIBLE);
            // Alpha goes back to 1 because the previous step faded the hand out.
            hand.setAlpha(1F);

            hand.animate().translationX(androidUtils.dpToPx(250)).translationY(androidUtils.dpToPx(165))
                    .setStartDelay(delay).setDuration(500L).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // The field is read when the callback runs, so it reflects the hint
                            // showing at that moment.
                            View ripple = rippleView;
                            if (ripple != null) {
                                ViewUtilsKt.fadeIn(ripple, 0L, 350L, null);
                            }
                            hand.postOnAnimationDelayed(() -> {
                                SwitchCompat switchView = accessibilitySwitch;
                                if (switchView != null) {
                                    switchView.performClick();
                                }

                                // Loops back to repeatHint.
                                postRepeatHint(1000L);
                            }, 400L);
                        }
                    });
        }
    }

    /**
     * First step of each cycle: restores the first panel, hides the second and resets the title,
     * because the previous cycle left the second panel shown. The hand then slides from (350, 210)
     * dp to (200, 160) dp over 1000 ms after the given delay, which repeatHint sets to 3000 ms.
     */
    private void animateHandToItem(long delay) {
        Tools.Companion.log(TAG, "animationMoveHandToItemAndClickAccessibility(" + delay + ")");

        if (firstLayout != null) {
            // Visibility and alpha are set outright, in case an earlier fade changed them.
            firstLayout.setVisibility(View.VISIBLE);
        }
        if (firstLayout != null) {
            firstLayout.setAlpha(1F);
        }
        if (secondLayout != null) {
            secondLayout.setVisibility(View.GONE);
        }
        if (secondLayout != null) {
            secondLayout.setAlpha(1F);
        }

        if (handIcon != null) {
            handIcon.setVisibility(View.VISIBLE);
        }
        if (handIcon != null) {
            handIcon.setAlpha(1F);
        }
        if (titleView != null) {
            titleView.setText(getString(R.string.title_hint_accessibility_1));
        }

        AppCompatImageView hand = handIcon;
        if (hand != null) {
            AndroidUtils.Companion androidUtils = AndroidUtils.Companion;
            hand.setTranslationX(androidUtils.dpToPx(350));
            hand.setTranslationY(androidUtils.dpToPx(210));
            hand.setVisibility(View.VISIBLE);

            hand.animate().translationX(androidUtils.dpToPx(200)).translationY(androidUtils.dpToPx(160))
                    .setStartDelay(delay).setDuration(1000L).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // When the hand lands, the app's accessibility row fades in over 400
                            // ms and the switch step starts after 1000 ms.
                            RelativeLayout layout = appAccessibilityLayout;
                            if (layout != null) {
                                ViewUtilsKt.fadeIn(layout, 0L, 400L, null);
                            }
                            startScreenOnAnimation(1000L);
                        }
                    });
        }
    }

    /**
     * Handles the hide action: removes the overlay, drops foreground state on API 26+, then stops
     * the service.
     */
    private void stopOverlayService() {
        Tools.Companion.log(TAG, "stopService()");

        OverlayUtils.Companion.hideOverlayView(overlayView, this, 0L);
        if (Tools.Companion.isApi26AndMore()) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
        }
        stopSelf();
    }

    /**
     * Does nothing when there is no overlay view, which is what ends the loop once the overlay is
     * gone.
     */
    private void postRepeatHint(long delay) {
        if (overlayView != null) {
            overlayView.postOnAnimationDelayed(() -> repeatHint(), delay);
        }
    }

    /**
     * Trace: the first call sees 0 and the second sees 1, so neither hides; the third sees 2 and
     * sends the hide action.
     */
    private void repeatHint() {
        // Close the hint once it has been shown three times
        if (clickCount >= 2) {
            Companion.hideHintView(getBaseContext());
        }
        clickCount++;

        animateHandToItem(3000L);
    }

    /**
     * Called by DismissCallback and CancelCallback; it sends the hide action instead of stopping
     * directly, so the stop runs through onStartCommand.
     */
    public final void dismiss() {
        Companion.hideHintView(getBaseContext());
    }

    /**
     * Called by RatingCallback with the chosen rating, which is forwarded to RatingDialog with
     * this service's base context.
     */
    public final void setRating(int value) {
        RatingDialog.Companion.onRatingResult(getBaseContext(), value, true);
    }

    /**
     * Entry points for other components; each show or hide method sends exactly one action to this
     * service.
     */
    public static final class Companion {
        public final String getTAG() {
            return TAG;
        }

        public final void startService(Context ctx, String action) {
            Tools.Companion companion = Tools.Companion;
            companion.log(getTAG(), "startService(" + action + ")");
            try {
                // A rate-dialog request is dropped whenever an instance of this service is
                // running, whatever it is showing.
                if ("ACTION_SHOW_RATE_APP_DIALOG".equals(action)
                        && companion.isServiceRunning(OverlayViewService.class)) {
                    return;
                }

                Intent intent = new Intent(ctx, OverlayViewService.class);
                intent.setAction(action);
                // API 26+ uses startForegroundService, which is why the service calls
                // startForeground in both onCreate and onStartCommand.
                if (companion.isApi26AndMore()) {
                    ctx.startForegroundService(intent);
                } else {
                    ctx.startService(intent);
                }
            } catch (Throwable e) {
                // Any failure is logged and not rethrown to the caller.
                Tools.Companion.logCrash(getTAG(), "ERROR!!! startService(" + action + ")", e);
            }
        }

        public final void hideHintView(Context ctx) {
            startService(ctx, "ACTION_HIDE_HINT_VIEW");
        }

        public final void showLockAppAccessibilityHintView(Context ctx) {
            startService(ctx, "ACTION_SHOW_LOCK_APP_ACCESSIBILITY_HINT_VIEW");
        }

        public final void showRateAppDialogView(Context ctx) {
            startService(ctx, "ACTION_SHOW_RATE_APP_DIALOG");
        }

        public final void showStartLockOverview(Context ctx) {
            startService(ctx, "ACTION_SHOW_START_LOCK_OVERVIEW");
        }
    }
}
