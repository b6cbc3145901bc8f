/*
 * Shows a settings screen with two buttons and an UnlockView that asks for the lock key. Clearing
 * user data goes through a confirmation dialog, while clearing the cache runs as soon as its
 * button is clicked; both hand a callback to the presenter that logs the Boolean result. The
 * presenter drives the UnlockView by calling onLockStateChanged with a LockStep and key. The
 * view's success and failure callbacks report back through enteredKey, so the presenter and
 * UnlockView form a loop through this activity. The presenter field is read without a null check,
 * so injection must happen before any presenter call.
 */
package code.ui.main_section_setting.manage_app_data;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import app.analytics.DialogAnalytics;
import app.base.KeyboardUtils;
import app.base.PresenterActivity;
import app.lockscreen.di.AppInjector;
import app.dialogs.SimpleDialogFragment;
import app.lock.LockContract;
import app.lock.LockView;
import app.lock.section.LockStep;
import app.attributes.ResourceIds;

import code.data.LockType;
import code.ui.widget.UnlockView;
import code.utils.tools.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import pro.applock.R;

import kotlin.Unit;

/**
 * Screen which allow user manage application's data such as application's cache and application's
 * lock parameters data.
 */
public final class ManageAppDataActivity extends PresenterActivity implements LockView {

    /** Presenter which clears application's data and cache. */
    public LockContract presenter;

    /**
     * The cache for view which already has been found. The key is view's ID and value is
     * {@link View} instance which already has been found early.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /** Root layout ID of current screen in XML layout representation. */
    public final int layoutId = R.layout.activity_manage_app_data;

    @Override
    public void setComponent(final AppInjector presenterComponent) {
        // Fills the presenter field; until this runs, getPresenter returns null and every
        // presenter call would throw.
        presenterComponent.injectManageAppDataActivity(this);
    }

    @Override
    public void attachPresenter() {
        // Registers this activity as the LockView, which lets the presenter call
        // onLockStateChanged on it.
        getPresenter().attachView(this);
    }

    @Override
    public void restoreState(final Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        setSupportActionBar((Toolbar) findCachedView(ResourceIds.toolbar));
        // The up arrow enabled here is handled in onOptionsItemSelected, where it acts like the
        // back button.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        final var clearDataBtn = (AppCompatButton) findCachedView(ResourceIds.btnClearData);
        // The buttons are optional in the layout; when one is missing, its click handler is simply
        // not attached.
        if (clearDataBtn != null) {
            clearDataBtn.setOnClickListener((final View view) -> onClearDataClick(this, view));
        }
        final var clearCacheBtn =
            (AppCompatButton) findCachedView(ResourceIds.btnClearCache);
        if (clearCacheBtn != null) {
            clearCacheBtn.setOnClickListener((final View view) -> onClearCacheClick(this, view));
        }
        ((UnlockView) findCachedView(ResourceIds.uvLockParametersKey))
            .setSuccessCallback(new LockParametersSuccessCallback())
            .setFailureCallback(new LockParametersErrorCallback());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // android.R.id.home is the toolbar's up arrow; returning true marks the event as consumed
        // so the superclass does not handle it too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** No analytics event is sent for this screen. */
    @Override
    public void trackScreen() {}

    @Override
    public void onLockStateChanged(final LockStep state, final String key) {
        // The lock type is always set before the view is made visible.
        switch (state) {
            // Key selection and the final ready state both hide the keyboard and the UnlockView;
            // the entry steps show the view instead.
            case SELECT_LOCK_KEY:
                KeyboardUtils.hideKeyboard(this);
                ((UnlockView) findCachedView(ResourceIds.uvLockParametersKey)).setVisibility(View.GONE);
                break;
            case ENTER_KEY_GRAPHIC:
                final var unlockGraphicView = (UnlockView) findCachedView(ResourceIds.uvLockParametersKey);
                // A pattern key needs no text focus, so unlike the password and error steps, no
                // focus is requested here.
                unlockGraphicView.setLockParameters(LockType.GRAPHIC, key);
                unlockGraphicView.setVisibility(View.VISIBLE);
                break;
            case ENTER_KEY_PASSWORD:
                final var unlockPasswordView = (UnlockView) findCachedView(ResourceIds.uvLockParametersKey);
                unlockPasswordView.setLockParameters(LockType.PASSWORD, key);
                unlockPasswordView.setVisibility(View.VISIBLE);
                // Requesting focus lets the user start typing the password without tapping the
                // field first.
                unlockPasswordView.requestPasswordFocus(this);
                break;
            case ENTER_KEY_ERROR:
                final var unlockErrorView = (UnlockView) findCachedView(ResourceIds.uvLockParametersKey);
                // The error screen also takes focus, so the view can accept a new password attempt
                // straight away.
                unlockErrorView.setLockParameters(LockType.ERROR_SCREEN, key);
                unlockErrorView.setVisibility(View.VISIBLE);
                unlockErrorView.requestPasswordFocus(this);
                break;
            case ALL_READY:
                KeyboardUtils.hideKeyboard(this);
                ((UnlockView) findCachedView(ResourceIds.uvLockParametersKey)).setVisibility(View.GONE);
                break;
            // Any other step leaves the UnlockView as it is.
            default:
                break;
        }
    }

    /**
     * Show alert dialog with question about clear data and warning about further consequences.
     */
    public final void showClearDataDialog() {
        final var title = getString(R.string.clear_data_dialog_title);
        // Each string is checked for null before it is passed to the dialog, which expects
        // non-null text.
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.clear_data_dialog_title)");
        final var message = getString(R.string.clear_data_dialog_message);
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.clear_data_dialog_message)");
        final var positiveButtonText = getString(R.string.btn_ok);
        Intrinsics.checkNotNullExpressionValue(positiveButtonText, "getString(R.string.btn_ok)");
        final var negativeButtonText = getString(R.string.btn_cancel);
        Intrinsics.checkNotNullExpressionValue(negativeButtonText, "getString(R.string.btn_cancel)");
        final var analyticsId = DialogAnalytics.instance.getSimpleLabel();
        // Only onOk is overridden, so cancelling or dismissing the dialog clears nothing; the
        // analytics label is passed in to tag the dialog.
        SimpleDialogFragment.Companion.show(getFragmentTransaction(), title, message,
            positiveButtonText, negativeButtonText, new SimpleDialogFragment.Listener() {

                @Override
                public void onOk() {
                    // The presenter calls invoke with an Object, which is cast to Boolean and
                    // unboxed, so the result passed in must be a non-null Boolean.
                    final class ClearDataCallback extends Lambda implements Function1 {

                        ClearDataCallback() {
                            super(1);
                        }

                        public final void logCleared(final boolean input) {
                            Tools.Companion.log(ManageAppDataActivity.this.getLogTag(), "clearCache: " + input);
                        }

                        @Override
                        public Object invoke(final Object o) {
                            logCleared((Boolean) o);
                            return Unit.INSTANCE;
                        }
                    }
                    // User data is cleared only from the OK button of the confirmation dialog.
                    ManageAppDataActivity.this.getPresenter().clearUserData(new ClearDataCallback());
                }
            }, null, analyticsId);
    }

    /**
     * Triggered when user click by the button to Clear Data.
     *
     * @param activity The screen whose button was clicked.
     * @param view     The button which user clicked.
     */
    public static final void onClearDataClick(final ManageAppDataActivity activity,
                                              final View view) {
        // Clearing data always asks first, because the dialog warns that the step cannot be
        // undone.
        activity.showClearDataDialog();
    }

    /**
     * Triggered when user click by the button to Clear Cache.
     *
     * @param activity The screen whose button was clicked.
     * @param view     The button which user clicked.
     */
    public static final void onClearCacheClick(final ManageAppDataActivity activity,
                                               final View view) {
        final class ClearCacheCallback extends Lambda implements Function1 {

            ClearCacheCallback() {
                super(1);
            }

            public final void logCacheCleared(final boolean input) {
                Tools.Companion.log(activity.getLogTag(), "clearCache: " + input);
            }

            @Override
            public Object invoke(final Object o) {
                logCacheCleared((Boolean) o);
                return Unit.INSTANCE;
            }
        }
        // Unlike clearing data, clearing the cache has no confirmation step and starts as soon as
        // the button is clicked.
        activity.getPresenter().clearCache(new ClearCacheCallback());
    }

    /**
     * Views that are found are stored by id, so later lookups skip findViewById. An id that is not
     * found is not cached, so for example two lookups of a missing id both search the layout and
     * both return null.
     */
    public View findCachedView(final int id) {
        final var cachedView = viewCache.get(id);
        if (cachedView == null) {
            final var view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
                return view;
            } else {
                return null;
            }
        }
        return cachedView;
    }

    @Override
    public LockContract getPresenter() {
       // Returns the injected field as is, null before setComponent has run.
       return presenter;
    }

    @Override
    public PresenterActivity getHostActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    /**
     * The callback which need to be executed in case if lock parameters were entered correctly.
     */
    private final class LockParametersSuccessCallback extends Lambda implements Function0 {

        LockParametersSuccessCallback() {
            // The arity of 0 matches Function0, since the UnlockView invokes this callback with no
            // arguments.
            super(0);
        }

        public void successCallback() {
            // Tells the presenter the key was right, and the presenter can then move to its next
            // LockStep.
            getPresenter().enteredKey(true);
        }

        @Override
        public Object invoke() {
            successCallback();
            return Unit.INSTANCE;
        }
    }

    /**
     * The callback which need to be executed in case if entered lock parameters are not correct.
     */
    private final class LockParametersErrorCallback extends Lambda implements Function0 {

        LockParametersErrorCallback() {
            super(0);
        }

        public void errCb() {
            // Tells the presenter the key was wrong, and it may answer with a step such as
            // ENTER_KEY_ERROR.
            getPresenter().enteredKey(false);
        }

        @Override
        public Object invoke() {
            errCb();
            return Unit.INSTANCE;
        }
    }
}
