/*
 * Shows app dialogs as fragments and gives them a shared lifecycle. The constructor packs the
 * type, back-press blocking, cancelability and an analytics label into the arguments Bundle.
 * onCreate first runs the subclass injection, then copies those values back into fields and tracks
 * the screen. onAttach takes the listener from the target fragment or, failing that, the host
 * context, and onCancel reports the dialog type to it. onCreateDialog builds a title-less Dialog
 * whose back press can be swallowed, and onResume makes the window transparent and fixes its
 * width; subclasses supply layout, root id, view clearing and injection.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.Analytics;
import app.analytics.CategoryInfo;
import app.analytics.DialogAnalytics;
import app.base.BaseFragment;
import app.lockscreen.di.AppInjector;
import app.lockscreen.di.ServiceBindingsModule;
import app.lockscreen.view.DialogBase;
import app.lockscreen.view.DialogContract;
import app.lockscreen.view.DialogType;
import app.lockscreen.view.LogTagProvider;
import app.prefs.AndroidUtils;

import code.LockApp;
import code.utils.tools.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import pro.applock.R;

public abstract class BaseDialogFragment<T extends DialogBase> extends DialogFragment implements DialogContract, LogTagProvider {

    /**
     * The constructor writes these Bundle keys and onCreate reads them, so renaming one side alone
     * silently drops the value.
     */
    public final String extraTypeKey = "EXTRA_TYPE_DIALOG";
    public final String extraBlockBackKey = "EXTRA_BLOCK_BACK_PRESSED";
    public final String extraCancelableKey = "EXTRA_IS_CANCELABLE";
    public final String extraTextGaKey = "EXTRA_TEXT_GA";
    public boolean blockBackPressedDefault = false;
    @Nullable
    public T listener;
    /**
     * Both start false and are overwritten in onCreate from the arguments; there cancelable falls
     * back to true when its key is missing.
     */
    public boolean blockBackPressed = blockBackPressedDefault;
    public boolean cancelable = blockBackPressedDefault;
    @NonNull
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();
    @NonNull
    public String textGA = "";
    @NonNull
    public DialogType dialogType = DialogType.NONE;

    /**
     * The values go into the arguments Bundle, which the fragment framework keeps across
     * re-creation, and become fields only in onCreate.
     */
    public BaseDialogFragment(@NonNull DialogType type, boolean blockBackPressed, boolean cancelable, @NonNull String textGA) {
        super();
        Bundle args = new Bundle();
        args.putInt(extraTypeKey, type.getCode());
        args.putBoolean(extraBlockBackKey, blockBackPressed);
        args.putBoolean(extraCancelableKey, cancelable);
        args.putString(extraTextGaKey, textGA);
        setArguments(args);
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        Tools.Companion.log(getLogTag(), "onAttach()");
        super.onAttach(context);
        Object target = getTargetFragment();
        if (target == null) {
            target = context;
        }
        // A target fragment wins over the context; if neither implements DialogBase, listener
        // stays null and onCancel notifies nobody. The cast to T is unchecked.
        listener = (target instanceof DialogBase) ? (T) target : null;
    }

    @CallSuper
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        Tools.Companion.log(getLogTag(), "onCancel()");
        super.onCancel(dialog);
        // A local copy, so the null check and the call see the same value.
        T l = listener;
        if (l != null) l.dismissDialog(getDialogType());
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass injection runs before the arguments are applied and before the screen is
        // tracked.
        injectComponent(LockApp.Companion.getAppComponent().createInjector(new ServiceBindingsModule(this)));
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key yields NONE's code, which fromCode maps back to NONE;
            // SimpleListDialog, for instance, stores LIST_DIALOG's code and gets it back here.
            setDialogType(DialogType.Companion.fromCode(arguments.getInt(extraTypeKey, DialogType.NONE.getCode())));
            blockBackPressed = arguments.getBoolean(extraBlockBackKey, blockBackPressedDefault);
            cancelable = arguments.getBoolean(extraCancelableKey, true);
            String text = arguments.getString(extraTextGaKey, "");
            textGA = text;
        }
        // Tracked on every onCreate, including after re-creation; with no arguments, textGA is the
        // empty string.
        trackScreen(textGA);

        getShowsDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Tools.Companion.log(getLogTag(), "onCreateDialog()");
        // Uses the application context when the fragment is not attached to an activity.
        Context context = getActivity();
        if (context == null) {
            context = AndroidUtils.Companion.getAppContext();
        }
        Dialog dialog = new Dialog(context, getTheme()) {
            @Override
            public void onBackPressed() {
                // When blockBackPressed is true the press is swallowed, because
                // super.onBackPressed is never called; otherwise the dialog is cancelled, which
                // reaches onCancel.
                if (!isBlockBackPressed()) {
                    cancel();
                }
            }
        };
        Window window = dialog.getWindow();
        if (window != null) {
            // requestFeature has to run before content is set on the window, and that is why it
            // happens here, before the fragment installs its view.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not applied; the window size
        // is set in onResume instead.
        return inflater.inflate(getLayoutRes(), null);
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        Tools.Companion.log(getLogTag(), "onDestroyView");
        super.onDestroyView();
        // Subclasses empty their view caches after the base teardown.
        clearViews();
    }

    @CallSuper
    @Override
    public void onDetach() {
        Tools.Companion.log(getLogTag(), "onDetach()");
        super.onDetach();
    }

    @CallSuper
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        Tools.Companion.log(getLogTag(), "onDetach()");
        super.onDismiss(dialog);
    }

    @CallSuper
    @Override
    public void onResume() {
        Tools.Companion.log(getLogTag(), "onResume()");
        super.onResume();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            setStyle(STYLE_NO_FRAME, R.style.AppTheme);
            // getDimension returns pixels as a float, truncated here (300.7 becomes 300); the
            // height wraps the content.
            int width = (int) getResources().getDimension(R.dimen.width_dialog);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            // Looks up the platform title divider by name; if the id is 0 or no such view exists,
            // nothing changes.
            int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
        View root = view.findViewById(getRootViewId());
        if (root != null) {
            // A click on the root view cancels through onCancelClick, so it goes through onCancel
            // and the listener like a back press.
            root.setOnClickListener(v -> onCancelClick(this, v));
        }
        // Applies the cancelable flag read in onCreate.
        setCancelable(cancelable);
    }

    @Override
    public Object getData() {
        // Exposes the host activity through DialogContract, or null once detached.
        return getActivity();
    }

    public abstract void clearViews();

    public abstract int getLayoutRes();

    public abstract int getRootViewId();

    public String getLogTag() {
        return LogTagProvider.DefaultImpls.getLogTag(this);
    }

    @NonNull
    public DialogType getDialogType() {
        return dialogType;
    }

    public void setDialogType(@NonNull DialogType dialogType) {
        this.dialogType = dialogType;
    }

    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    public abstract void injectComponent(@NonNull AppInjector component);

    protected final boolean isBlockBackPressed() {
        return blockBackPressed;
    }

    /**
     * Anything thrown while cancelling is logged as a crash report and not rethrown, so the click
     * handler itself never throws.
     */
    public static final void onCancelClick(@NonNull BaseDialogFragment<?> fragment, @NonNull View v) {
        try {
            fragment.cancel();
        } catch (Throwable error) {
            Tools.Companion.logCrash(fragment.getLogTag(), "ERROR!!! vCancel()", error);
        }
    }

    /**
     * Sends one event named Analytics.trackingId: screenName is the DialogAnalytics prefix joined
     * directly to text, and label is text alone.
     */
    public void trackScreen(@NonNull String text) {
        String eventName = Analytics.trackingId;
        FragmentActivity activity = getActivity();
        Tools.Companion companion = Tools.Companion;
        Bundle params = new Bundle();
        params.putString("screenName", DialogAnalytics.instance.getPrefix() + text);
        params.putString("category", CategoryInfo.categoryName);
        params.putString("label", text);
        companion.trackEvent(activity, eventName, params);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @NonNull
    public final BaseDialogFragment<T> withArguments(@NonNull Bundle args) {
        // Merges into existing arguments instead of replacing them, so the constructor's keys
        // remain; for a key present in both, the value from args wins.
        if (getArguments() == null) {
            setArguments(args);
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                arguments.putAll(args);
            }
        }
        return this;
    }

    /**
     * Does nothing when no dialog exists yet or any more; otherwise cancelling triggers onCancel.
     */
    public void cancel() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Nullable
    public final T getListener() {
        return listener;
    }

    /**
     * The target fragment is set only for a BaseFragment parent, so onAttach takes it over the
     * activity. commitAllowingStateLoss lets the add proceed after the host saved its state, and
     * the add may then be lost.
     */
    public final void showDialog(@NonNull T parent, @NonNull FragmentTransaction transaction) {
        if (parent instanceof BaseFragment) {
            setTargetFragment((Fragment) parent, 0);
        }
        transaction.add(this, getLogTag());
        transaction.commitAllowingStateLoss();
    }
}
