/*
 * Shows a spinner dialog with an optional message. onCreate reads the message from the EXTRA_TEXT
 * argument, onCreateView inflates the loading layout and binds the text and progress views, and
 * onViewCreated puts in the text only when it is non-empty. Whether the dialog can be cancelled
 * depends on dismissListener being set before onCreateView, and onCancel reports to that listener.
 * onResume makes the window transparent and sizes it, discarding any error, and the companion's
 * dismissSafely dismisses while ignoring null and thrown errors.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import code.utils.tools.Tools;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import pro.applock.R;

public final class LoadingDialogFragment extends DialogFragment {

    public static final Companion Companion = new Companion();

    /** Kotlin-visible static of {@link Companion#dismissSafely}, as @JvmStatic would make it. */
    public static void dismissSafely(LoadingDialogFragment dialog) {
        // Delegates to the shared companion instance, so static and companion callers take the
        // same null- and error-tolerant path.
        Companion.dismissSafely(dialog);
    }

    public final static String TAG = "LoadingDialogFragment";
    public final static String TEXT_EXTRA = "EXTRA_TEXT";
    public final int layoutRes = R.layout.dialog_fragment_loading;
    public String text;
    public ProgressBar progressBar;
    public TextView messageView;
    public Companion.DismissListener dismissListener;
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            Objects.requireNonNull(bundle);
            // A missing key leaves text null, and onViewCreated then keeps the layout's own
            // message.
            text = bundle.getString(LoadingDialogFragment.TEXT_EXTRA, null);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(layoutRes, null);
        // dismissListener has to be assigned before the view is created; setting it later leaves
        // the dialog non-cancelable.
        setCancelable(dismissListener != null);
        messageView = v.findViewById(R.id.tv_text_loading_dialog);
        progressBar = v.findViewById(R.id.progressBar);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CharSequence charSequence = text;
        if (charSequence != null) {
            Objects.requireNonNull(charSequence);
            // The XOR with true negates the emptiness test, so text is set only when its length is
            // above zero.
            if ((charSequence.length() == 0) ^ true) {
                TextView textView = messageView;
                if (textView != null) {
                    textView.setText(text);
                }
            }
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        Tools.Companion.log(TAG, "onCancel()");
        super.onCancel(dialog);
        // Only cancellation reaches the listener; a plain dismiss does not go through onCancel.
        if (dismissListener != null) {
            Objects.requireNonNull(dismissListener);
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any failure during window setup, such as requireNonNull on a missing window, is
        // discarded, and the dialog keeps its default look.
        try {
            Dialog dialog = getDialog();
            if ((dialog != null ? dialog.getWindow() : null) != null) {
                Dialog d = getDialog();
                Window window = d != null ? d.getWindow() : null;
                Objects.requireNonNull(window);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            Dialog currentDialog = getDialog();
            if (currentDialog != null) {
                setStyle(STYLE_NO_FRAME, R.style.AppTheme);
                // The dimension in pixels is truncated to int, as in the base dialog; the height
                // wraps the content.
                int width = (int) getResources().getDimension(R.dimen.width_loading_dialog);
                Window window = currentDialog.getWindow();
                Objects.requireNonNull(window);
                window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                int i = currentDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View v = currentDialog.findViewById(i);
                if (v != null) {
                    v.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        // Unlike BaseDialogFragment, there is no application-context fallback, so a detached
        // fragment throws here.
        Objects.requireNonNull(context);
        return new Dialog(context, getTheme());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    public void clearViews() {
        viewCache.clear();
    }

    public final static class Companion {

        /**
         * A null dialog is ignored, and any Throwable from dismiss is discarded.
         */
        public final void dismissSafely(@Nullable LoadingDialogFragment dialog) {
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Throwable error) {
                }
            }
        }

        public interface DismissListener {
            void onDismiss();
        }
    }
}
