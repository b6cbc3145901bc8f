/*
 * Reacts to a change of rating by choosing which of two views is visible and how the submit button
 * is labelled. RatingDialog.Companion.setup installs one instance on the RatingView, passing in
 * the dialog's input layout, title view and submit button. Each of the three references may be
 * null and is checked on its own, so a missing view is simply skipped.
 */
package app.rating;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.prefs.AndroidUtils;

import code.utils.tools.Tools;

import com.google.android.material.textfield.TextInputLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import pro.applock.R;

public final class RatingBarChangeListener extends Lambda implements Function1 {
    public final TextInputLayout inputLayout;
    public final AppCompatTextView textView;
    public final AppCompatButton button;

    public RatingBarChangeListener(TextInputLayout textInputLayout, AppCompatTextView appCompatTextView, AppCompatButton appCompatButton) {
        super(1);
        this.inputLayout = textInputLayout;
        this.textView = appCompatTextView;
        this.button = appCompatButton;
    }

    public final void invoke(int rating) {
        Tools.Companion.log("RatingDialogViewTools", "OnRatingBarChangeListener(rating:" + rating + ")");
        boolean startRatingValue = false;
        // Negative ratings are clamped to 0. Only exactly 5 reaches the five-star case; for
        // example, 3, 0, -2 or 6 all fall to the default branch.
        switch (Math.max(rating, 0)) {
            case 5:
                TextInputLayout okLayout = this.inputLayout;
                if (okLayout != null) {
                    // Five stars hides the text input and shows the text view.
                    okLayout.setVisibility(View.GONE);
                }
                AppCompatTextView okText = this.textView;
                if (okText != null) {
                    okText.setVisibility(View.VISIBLE);
                }
                AppCompatButton okButton = this.button;
                if (okButton != null) {
                    okButton.setText(AndroidUtils.Companion.getString(R.string.btn_ok));
                    break;
                }
                break;
            // Any rating other than 5 shows the text input for written feedback, hides the text
            // view and labels the button "send".
            default:
                TextInputLayout sendLayout = this.inputLayout;
                if (sendLayout != null) {
                    sendLayout.setVisibility(View.VISIBLE);
                }
                AppCompatTextView sendText = this.textView;
                if (sendText != null) {
                    sendText.setVisibility(View.GONE);
                }
                AppCompatButton sendButton = this.button;
                if (sendButton != null) {
                    sendButton.setText(AndroidUtils.Companion.getString(R.string.send));
                    break;
                }
                break;
        }
        AppCompatButton appCompatButton = this.button;
        if (appCompatButton != null) {
            // Unlike the switch, this test uses the raw rating. Any positive value selects the
            // button, and 0 or a negative value clears the selection; for example, 3 selects it
            // and -1 clears it.
            if (rating > 0) {
                startRatingValue = true;
            }
            appCompatButton.setSelected(startRatingValue);
        }
    }

    @Override
    public Object invoke(Object p1) {
        // Generic Function1 entry point: the Number argument is unboxed to int and the call
        // returns Unit. A non-Number argument throws ClassCastException and a null argument throws
        // NullPointerException.
        invoke(((Number) p1).intValue());
        return Unit.INSTANCE;
    }

}
