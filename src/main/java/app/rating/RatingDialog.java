/*
 * Sets up the rate-app dialog's views and acts on its result, through static-style members on a
 * single Companion instance. setup installs the rating-bar and selection listeners, fills the
 * message text, binds the submit button to submitRating and lets the feedback field scroll inside
 * its parent. submitRating hides the keyboard, rejects a zero rating with a toast, and otherwise
 * passes the rating to the callback and then dismisses. onRatingResult stores the chosen rating
 * and either opens the store listing for five stars or shows a success toast.
 */
package app.rating;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.analytics.RequestCode;
import app.prefs.AndroidUtils;
import app.prefs.AppPrefs;
import app.rating.ToastUtils.Companion.ToastType;

import code.ui.widget.RatingView;
import code.utils.tools.Tools;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import pro.applock.R;

public final class RatingDialog {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion() {}

        /**
         * The marker is ignored; this overload only delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The view with id i is looked up inside view. If view is null or has no such child,
         * nothing is bound and function0 can never fire.
         */
        public final void setCancelButton(View view, int i, final Function0<Unit> function0) {
            View cancelView;
            if (view != null && (cancelView = view.findViewById(i)) != null) {
                cancelView.setOnClickListener((View.OnClickListener) (View it) -> RatingDialog.Companion.onCancelClick(function0, it));
            }
        }

        /**
         * Each view argument may be null, and the step that uses it is then skipped. callback and
         * onDismiss are not checked here; they are only invoked later, when submit is tapped with
         * a positive rating.
         */
        public final void setup(RatingView ratingView, TextInputLayout textInputLayout, AppCompatTextView titleView, AppCompatTextView messageView, AppCompatButton submitButton, TextInputEditText textInputEditText, Function1<? super Integer, Unit> callback, Function0<Unit> onDismiss) {
            if (ratingView != null) {
                ratingView.setOnRatingSelectionListener(RatingSelectionListener.INSTANCE);
            }
            if (ratingView != null) {
                // titleView is handed over as the listener's text view, so a five-star rating
                // shows the title and hides the input layout.
                ratingView.setOnRatingBarChangeListener(new RatingBarChangeListener(textInputLayout, titleView, submitButton));
            }
            if (messageView != null) {
                // TextUtils.concat keeps the spans produced by the HTML conversion of the second
                // string, so its formatting survives next to the plain first string.
                messageView.setText(TextUtils.concat(AndroidUtils.Companion.getString(R.string.description_rate_app_2), Tools.Companion.htmlToString(R.string.description_rate_app_2_1)));
            }
            if (submitButton != null) {
                submitButton.setOnClickListener((View.OnClickListener) (View it) -> RatingDialog.Companion.submitRating(textInputEditText, ratingView, callback, onDismiss, it));
            }
            // A failure here is only logged. The listeners and button set up above remain in
            // place.
            try {
                if (textInputEditText != null) {
                    textInputEditText.setMovementMethod(new ScrollingMovementMethod());
                }
                if (textInputEditText != null) {
                    textInputEditText.setOnTouchListener((View.OnTouchListener) (View view, MotionEvent event) -> RatingDialog.Companion.handleEditTouch(view, event));
                }
            } catch (Throwable th) {
                Tools.Companion.logE("RatingDialogViewTools", "failed try make editText scrollable", th);
            }
        }

        /**
         * Any exception from the cancel callback is caught and logged as a crash instead of
         * propagating into the click dispatch.
         */
        public static final void onCancelClick(Function0 function0, View it) {
            try {
                function0.invoke();
            } catch (Throwable th) {
                Tools.Companion.logCrash("RatingDialogViewTools", "ERROR!!! vCancel()", th);
            }
        }

        // Keeps the parent from stealing the touch so the edit text can scroll, until the finger is lifted.
        public static final boolean handleEditTouch(View view, MotionEvent event) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_MASK strips the pointer-index bits, so only the action code is compared.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the event unconsumed, so the edit text still handles it for
            // cursor placement and scrolling.
            return false;
        }

        public static final void submitRating(TextInputEditText textInputEditText, RatingView ratingView, Function1 callback, Function0 onDismiss, View it) {
            RatingDialog.Companion.hideKeyboard(textInputEditText);
            // A null rating view counts as 0 and negatives are clamped to 0. Either way the toast
            // is shown and the dialog stays open.
            int rating = Math.max(ratingView == null ? 0 : ratingView.getRating(), 0);
            if (rating == 0) {
                Tools.Companion.showToast(AndroidUtils.Companion.getString(R.string.text_empty_rating), true);
            } else {
                // The rating callback always runs before onDismiss.
                callback.invoke(Integer.valueOf(rating));
                onDismiss.invoke();
            }
        }

        /**
         * The InputMethodManager is taken from the view's context. If view is null or the service
         * is of another type, nothing happens; the flag 0 passes no extra hide options.
         */
        public final void hideKeyboard(View view) {
            Tools.Companion.log("RatingDialogFragment", "hideKeyboard()");
            InputMethodManager inputMethodManager = null;
            Context context;
            Object service;
            if (view != null && (context = view.getContext()) != null) {
                service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
            } else {
                service = null;
            }
            if (service instanceof InputMethodManager) {
                inputMethodManager = (InputMethodManager) service;
            }
            if (inputMethodManager != null) {
                // view cannot be null at this point, because inputMethodManager is only set when
                // view and its context were present.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        /**
         * The rating is stored before branching, so a 0 is persisted as well. For example, 5 saves
         * the rating and opens the store listing, while 3 saves it and shows the success toast;
         * negatives or values above 5 also take the default branch.
         */
        public final void onRatingResult(Object context, int rating, boolean ratingDialogStartFromNotification) {
            AppPrefs.Companion.setApplicationRating(rating);
            switch (rating) {
                case 0:
                    // No rating chosen: nothing more to do.
                    break;
                case 5:
                    // The notification flag is forwarded unchanged, together with the request code
                    // taken from RequestCode.RATE_APP_GOOGLE_PLAY.
                    Tools.Companion.openPlayMarketApp(context, "pro.applock", RequestCode.RATE_APP_GOOGLE_PLAY.getCode(), ratingDialogStartFromNotification);
                    break;
                default:
                    ToastUtils.Companion.show(ToastType.SUCCESS, AndroidUtils.Companion.getString(R.string.message_success_rating), false, "", true, Gravity.BOTTOM);
                    break;
            }
        }

        // Default-argument bridge: bit 4 of the mask means the flag was left out and defaults to false.
        public static void onRatingResult$default(Companion companion, Object context, int rating, boolean ratingDialogStartFromNotification, int mask, Object marker) {
            // For example, with mask 4 a passed true is replaced by false, and with mask 0 the
            // given flag is kept.
            companion.onRatingResult(context, rating, (mask & 4) != 0 ? false : ratingDialogStartFromNotification);
        }
    }
}
