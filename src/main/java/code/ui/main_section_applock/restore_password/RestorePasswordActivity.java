package code.ui.main_section_applock.restore_password;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import app.analytics.Analytics;
import app.analytics.CategoryInfo;
import app.analytics.RequestCode;
import app.analytics.ScreenAnalytics;
import app.base.PresenterActivity;
import app.lockscreen.di.AppInjector;
import app.attributes.ResourceIds;
import app.applock.restorepassword.RestorePasswordView;
import app.applock.restorepassword.RestorePasswordViewHost;
import app.prefs.AndroidUtils;
import app.prefs.AppPrefs;

import code.utils.tools.LockAppsTools;
import code.utils.tools.Tools;

import com.google.android.material.textfield.TextInputLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import code.data.LockType;

import pro.applock.R;

/**
 * Screen where the user enters the secret key to restore the password. A right key is handed to the
 * presenter, a wrong one shows an error message to the user.
 */
public final class RestorePasswordActivity extends PresenterActivity implements RestorePasswordViewHost {

    /**
     * Companion object which provide functionality for run {@link RestorePasswordActivity}
     * screen.
     */
    public static final class Companion {

        public Companion() {}

        public /* synthetic */ Companion(final DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Run {@link RestorePasswordActivity} UI screen and wait result which lock type and
         * lock key user defined.
         *
         * @param context     The object which starts RestorePasswordActivity screen.
         * @param requestCode The code for start
         * @param launcher    The result launcher for new screen, may be null.
         */
        public final void startForResult(final Object context,
                                         final int requestCode,
                                         final ActivityResultLauncher<Intent> launcher) {
            // The caller is only known as an Object, so the intent is built from the application
            // context; Tools decides how the screen is started from the context, request code and
            // launcher.
            final var intent = new Intent(AndroidUtils.Companion.getAppContext(), RestorePasswordActivity.class);
            Tools.Companion.startActivityForResult(context, intent, requestCode, launcher);
        }

        /** Calls {@link #startForResult} and leaves the launcher out when bit 4 of the mask is set. */
        public static void startForResult$default(final Companion companion,
                                                  final Object context,
                                                  final int requestCode,
                                                  final ActivityResultLauncher<Intent> launcher,
                                                  final int mask,
                                                  final Object marker) {
            // Only the value 4 in the mask matters: mask 6 gives 6 & 4 = 4, so null is passed;
            // mask 3 gives 0, so the given launcher is kept.
            companion.startForResult(context, requestCode, (mask & 4) != 0 ? null : launcher);
        }
    }

    /** Companion object which provide functionality for run {@link RestorePasswordActivity}. */
    public static final Companion Companion = new Companion(null);

    /** Kotlin-visible static of {@link Companion#startForResult}, as @JvmStatic would make it. */
    public static void startForResult(final Object context, final int requestCode,
                                      final ActivityResultLauncher<Intent> launcher) {
        Companion.startForResult(context, requestCode, launcher);
    }

    /** Presenter which checks the secret key and provides the lock data. */
    public RestorePasswordView presenter;

    /**
     * Cache for get access to {@link View} elements in screen. The key is id of view from
     * {@link ResourceIds} and value that {@link View} instance which corresponds to id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /** The name of this class which is used as tag for log output. */
    public final String className = RestorePasswordActivity.class.getSimpleName();

    /** Layout ID which need to set as root layout for current screen. */
    public final int layoutId = R.layout.activity_restore_password_with_secret_key;

    @Override
    public void setComponent(final AppInjector presenterComponent) {
        presenterComponent.injectRestorePasswordActivity(this);
    }

    @Override
    public void attachPresenter() {
        getPresenter().attachView(this);
    }

    @Override
    public void restoreState(final Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Both views come through the cache, and setSecretKeyHint receives them even if a lookup
        // returned null.
        final var etInputSecretKey =
            (AppCompatEditText) findCachedView(ResourceIds.etInputSecretKey);
        final var tilInputSecretKey =
            (TextInputLayout) findCachedView(ResourceIds.tilInputSecretKey);
        LockAppsTools.Companion.setSecretKeyHint(etInputSecretKey, tilInputSecretKey);
        final var btnUnlock = (AppCompatButton) findCachedView(ResourceIds.btnUnlock);
        // The click handler is attached only when the layout contains the button.
        if (btnUnlock != null) {
            btnUnlock.setOnClickListener((final View view) -> onUnlockButtonClick(this, view));
        }
        setSupportActionBar((Toolbar) findCachedView(ResourceIds.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }
        // The title shows the stored secret question, only if tvTitle exists.
        final var titleText = AppPrefs.Companion
            .getSecretQuestionTextDefault(AppPrefs.Companion, null, 1, null);
        final var screenTitleTextView = (AppCompatTextView) findCachedView(ResourceIds.tvTitle);
        if (screenTitleTextView != null) {
            screenTitleTextView.setText(titleText);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // Only the result of the lock parameters screen is handled here; every other request code
        // goes to the parent.
        if (requestCode == RequestCode.SAVE_LOCK_APPS_PARAMETERS.getCode()) {
            // A result is set only on RESULT_OK with data; on cancel the caller gets Android's
            // default RESULT_CANCELED.
            if (resultCode == RESULT_OK && data != null) {
                // The returned data is parsed together with the presenter's current lock data, and
                // the outcome is passed on in the LOCK_TYPE and LOCK_KEY extras.
                final Pair<LockType, String> lockParameters =
                    LockAppsTools.Companion.parseLockKeyData(data, getPresenter().getLockKeyRepository());
                final var intent = new Intent();
                intent.putExtra("LOCK_TYPE", lockParameters.getFirst());
                intent.putExtra("LOCK_KEY", lockParameters.getSecond());
                setResult(RESULT_OK, intent);
            }
            // The screen closes whether the lock parameters were saved or not.
            closeScreen();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        Tools.Companion.log(getLogTag(), "onCreateOptionsMenu()");
        // The parent still runs, but true is returned regardless of its result, so the menu is
        // always shown.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Tools.Companion.log(getLogTag(), "onOptionsItemSelected()");
        // The toolbar's up arrow acts the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Triggered when user click by the unlock button. A right secret key is handed to the presenter,
     * otherwise an error message is shown to user.
     */
    public static final void onUnlockButtonClick(final RestorePasswordActivity activity,
                                                 final View view) {
        // String.valueOf turns an empty field into "" and a null text into the string "null", so
        // the presenter always receives a non-null key.
        final var secretKey = String.valueOf(
            ((AppCompatEditText) activity.findCachedView(ResourceIds.etInputSecretKey)).getText());
        if (activity.getPresenter().isKeyCorrect(secretKey)) {
            activity.getPresenter().onCreateNewKeyClicked();
        } else {
            activity.showMessage(AndroidUtils.Companion.getString(R.string.error_wrong_secret_key), false);
        }
    }

    @Override
    public void trackScreen() {
        final var action = Analytics.trackingId;
        final var bundle = new Bundle();
        final var screenAnalytics = ScreenAnalytics.instance;
        // screenName and label carry the same value.
        bundle.putString("screenName", screenAnalytics.getRestorePasswordName());
        bundle.putString("category", CategoryInfo.categoryName);
        bundle.putString("label", screenAnalytics.getRestorePasswordName());
        Tools.Companion.trackEvent(this, action, bundle);
    }

    /**
     * Only views that were found are cached, so a missing id is searched again on every call. The
     * cache is never cleared here.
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

    public final void closeScreen() {
        this.finish();
    }

    @Override
    public RestorePasswordView getPresenter() {
        // presenter is filled by setComponent; attachPresenter and the click handler depend on
        // that injection having run first.
        final RestorePasswordView presenter = this.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        return presenter;
    }

    @Override
    public AppCompatActivity getHostActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    @Override
    public String getLogTag() {
        return this.className;
    }
}
