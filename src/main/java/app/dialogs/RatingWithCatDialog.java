/*
 * Shows a rating dialog that hands its rating controls to RatingDialog.setup and reports ratings
 * through RatingListener helpers. The factory stores an auto-show flag in the arguments and shows
 * the dialog only when RatingManager's shown-state flag is false. onAttach sets that flag and
 * onDetach clears it, so a call made while one is attached creates a dialog but does not show it.
 * Two function objects adapt setRating and dismiss into the Kotlin callbacks that setup expects,
 * and cancelling reports a rating of 0 first. Views come from a per-id cache that is cleared when
 * the view is destroyed.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import app.analytics.DialogAnalytics;
import app.attributes.ResourceIds;
import app.lockscreen.di.AppInjector;
import app.lockscreen.view.DialogBase;
import app.lockscreen.view.DialogType;
import app.lockscreen.view.RatingListener;
import app.notifications.RatingManager;
import app.prefs.AppPrefs;
import app.rating.RatingDialog;

import code.network.api.Api;
import code.ui.widget.RatingView;
import code.utils.tools.Tools;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.AdaptedFunctionReference;
import kotlin.jvm.internal.FunctionReferenceImpl;

import pro.applock.R;

public final class RatingWithCatDialog extends BaseDialogFragment<DialogBase> implements RatingListener {

    public static final RatingWithCatDialogFactory FACTORY = new RatingWithCatDialogFactory();

    public static final class RatingWithCatDialogFactory {

        /**
         * Returns null only when there is no fragment transaction; if the shown-state flag is set
         * or showing throws, the returned dialog was never shown.
         */
        @Nullable
        public final RatingWithCatDialog show(@NonNull DialogBase parent, boolean isAutoShow) {
            Tools.Companion.log(getTag(), "show()");

            RatingWithCatDialog dialog = null;
            FragmentTransaction transaction;
            if ((transaction = parent.getFragmentTransaction()) != null) {
                dialog = new RatingWithCatDialog();
                try {
                    // This runs before the shown-state check, so the stored auto-show time is
                    // updated even when the dialog is then skipped.
                    AppPrefs.Companion.setLastTimeAutoShowRatingDefault(AppPrefs.Companion, 0L, 1, null);
                    if (!RatingManager.controller.isRatingShownState()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("EXTRA_AUTO_SHOW", isAutoShow);
                        dialog.withArguments(bundle);
                        dialog.showDialog(parent, transaction);
                    }
                } catch (Throwable e) {
                    // Failures while showing the dialog are ignored.
                }
            }

            return dialog;
        }

        @NonNull
        public final String getTag() {
            return TAG;
        }
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Used both by the factory's log call and by getLogTag.
     */
    public static final String TAG = RatingWithCatDialog.class.getSimpleName();

    public RatingWithCatDialog() {
        super(DialogType.RATING_WITH_CAT, false, true, DialogAnalytics.instance.getRatingWithCatLabel());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_fragment_rating_with_cat;
    }

    @Override
    public int getRootViewId() {
        return R.id.btnCancel;
    }

    @Override
    public void setRating(int rating, @Nullable String tag) {
        RatingListener.RatingListenerHelper.defaultSetRating(this, rating, tag);
    }

    @Override
    public void cancel() {
        // Reports a rating of 0 with no tag through the listener helper before the base cancel
        // runs.
        RatingListener.RatingListenerHelper.setRatingDefault(this, 0, null, 2, null);
        super.cancel();
    }

    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Views absent from the layout reach setup as null, since findCachedView returns null for
        // ids it cannot find. The last two arguments give setup a rating callback and a dismiss
        // callback, both bound to this dialog.
        RatingDialog.Companion.setup(
                (RatingView) findCachedView(ResourceIds.ratingView),
                (TextInputLayout) findCachedView(ResourceIds.layoutComment),
                (AppCompatTextView) findCachedView(ResourceIds.textRatingTitle),
                (AppCompatTextView) findCachedView(ResourceIds.textRatingMessage),
                (AppCompatButton) findCachedView(ResourceIds.buttonOk),
                (TextInputEditText) findCachedView(ResourceIds.editComment),
                new RatingFunction(this),
                new DismissFunction(this)
        );
    }

    /**
     * Adapts a one-argument Kotlin callback to this dialog's rating path; the super call records
     * arity 1, the bound receiver and the setRating name and signature.
     */
    public static final class RatingFunction extends AdaptedFunctionReference implements Function1 {

        public RatingFunction(Object p) {
            super(1, p, RatingWithCatDialog.class, "setRating", "setRating(ILjava/lang/String;)V", 0);
        }

        public final void set(int rating) {
            // The tag is left null, as on the cancel path, which sends 0.
            RatingListener.RatingListenerHelper.setRatingDefault((RatingWithCatDialog) receiver, rating, null, 2, null);
        }

        @Override
        public Object invoke(Object o) {
            set(((Number) o).intValue());
            return Unit.INSTANCE;
        }
    }

    /**
     * A zero-argument callback bound to the dialog, which setup can call to close it.
     */
    public static final class DismissFunction extends FunctionReferenceImpl implements Function0 {

        public DismissFunction(Object obj) {
            super(0, obj, RatingWithCatDialog.class, "dismiss", "dismiss()V", 0);
        }

        public final void dismiss() {
            ((RatingWithCatDialog) receiver).dismiss();
        }

        @Override
        public Object invoke() {
            dismiss();
            return Unit.INSTANCE;
        }
    }

    @Override
    public void injectComponent(@NonNull AppInjector presenterComponent) {
        presenterComponent.injectRatingWithCatDialog(this);
    }

    /**
     * Assigned by ApiBinder.injectApi.
     */
    public Api api;

    @Nullable
    public View findCachedView(int id) {
        // Caches only views that are found; misses return null and are looked up again on later
        // calls.
        View v = viewCache.get(id);
        if (v == null) {
            View view = getView();
            if (view != null) {
                v = view.findViewById(id);
                if (v != null) {
                    viewCache.put(id, v);
                }
            }
        }
        return v;
    }

    @Override
    public void trackScreen(String screen) {
        super.trackScreen(screen);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Raising the flag on attach makes the factory skip further shows until onDetach lowers it
        // again.
        RatingManager.controller.setRatingShownState(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RatingManager.controller.setRatingShownState(false);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void clearViews() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after teardown keeps a recreated view from getting references to the previous
        // view's children.
        clearViews();
    }
}
