/*
 * Full-screen prompt that must be passed before a locked app can be used. onCreate tells
 * LockAppAccessibilityService the screen is showing and puts the app title into UnlockView.
 * onStart loads the lock type and key from the database into the view and wires the restore,
 * success and failure callbacks. Leaving the screen in any way runs onPause, which reports a view
 * status, reports the screen gone and finishes, so each instance is used once. isUnlocked and
 * isRestorePasswordPending, set by LockCallback and the menu, decide which status onPause reports.
 */
package code.ui.main_section_applock;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

import app.analytics.RequestCode;
import app.prefs.AndroidUtils;

import code.data.LockType;
import code.data.database.AppDatabase;
import code.data.database.key.LockKeyDBRepository;
import code.jobs.services.LockAppAccessibilityService;
import code.ui.main_section_applock.restore_password.RestorePasswordActivity;
import code.ui.widget.UnlockView;
import code.utils.tools.LockAppsTools;
import code.utils.tools.Tools;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import pro.applock.R;

public final class LockActivity extends Activity {
    public static final String getPackageNameExtraKey() {
        return "EXTRA_PACKAGE_NAME";
    }

    public final String TAG;
    public final int layoutId;
    public String appTitle;
    /**
     * Set only by the success callback. When true, onPause sends no view status.
     */
    public boolean isUnlocked;
    /**
     * Set by the forgot-password menu item and by the restore callback, and cleared in
     * onActivityResult. While true, onPause reports status 1.
     */
    public boolean isRestorePasswordPending;
    /**
     * Stays NONE until the key lookup in onStart delivers a type; the failure listener compares it
     * with ERROR_SCREEN.
     */
    public LockType lockKeyType = LockType.NONE;
    /**
     * Created on first use by findCachedViewById.
     */
    public HashMap<Integer, View> viewCache;

    public LockActivity() {
        TAG = LockActivity.class.getSimpleName();
        layoutId = R.layout.activity_lock;
        appTitle = "";
    }

    // Looks a view up once and keeps it for later calls
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        Tools.Companion.log(TAG, "onCreate()");
        super.onCreate(saveInstanceState);
        // The showing status is sent before any layout work; onPause sends the matching false.
        LockAppAccessibilityService.sendLockActivityStatus(AndroidUtils.Companion.getAppContext(), true);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appTitle = extras.getString("EXTRA_APP_TITLE", "");
                extras.getString("EXTRA_PACKAGE_NAME", "");
            }
        }

        setContentView(layoutId);
        // The toolbar becomes the action bar, and its close icon arrives in onOptionsItemSelected
        // as android.R.id.home, which goes home.
        setActionBar((Toolbar) findCachedViewById(R.id.lockToolBar));
        ((Toolbar) findCachedViewById(R.id.lockToolBar)).setNavigationIcon(R.drawable.ic_close_24px);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        UnlockView unlockView = (UnlockView) findCachedViewById(R.id.unlockView);
        if (unlockView != null) {
            unlockView.setAppName(appTitle);
        }
    }

    @Override
    public void onResume() {
        Tools.Companion.log(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onStart() {
        Tools.Companion.log(TAG, "onStart()");
        super.onStart();

        // Reset on every start, so only a success callback during this showing can stop onPause
        // from reporting status 0.
        isUnlocked = false;
        UnlockView unlockView = (UnlockView) findCachedViewById(R.id.unlockView);
        LockKeyDBRepository repository = new LockKeyDBRepository(AppDatabase.Companion.getInstance(this).saveDataDBDao());
        // The callback keeps the type for the failure listener and gives the type and key to the
        // view, which checks the user's input against them.
        LockAppsTools.Companion.getKeyTypeAndLockKey(repository, (type, key) -> {
            lockKeyType = type;
            unlockView.setLockParameters(type, key);
            return Unit.INSTANCE;
        });
        // LockCallback modes: 0 opens password restore, 1 marks the screen unlocked and finishes
        // it.
        unlockView.setRestoreCallback(new LockCallback(0, this));
        unlockView.setSuccessCallback(new LockCallback(1, this));

        final class ErrorListener extends Lambda<Unit> implements Function0<Unit> {
            public ErrorListener() {
                super(0);
            }

            @Override
            public Unit invoke() {
                Tools.Companion.log(LockActivity.this.TAG, "OnErrorListener()");
                // On a normal lock screen a failure only asks the user to retry. On the error
                // screen a failure callback means a report was sent, so the user is taken home.
                if (lockKeyType != LockType.ERROR_SCREEN) {
                    String message = LockActivity.this.getString(R.string.error_repeat_one_more_text);
                    Tools.Companion.showToast(message, false);
                    Tools.Companion.log(LockActivity.this.TAG, "OnErrorListener(): try again");
                } else {
                    String message = LockActivity.this.getString(R.string.message_success_send_report);
                    Tools.Companion.showToast(message, true);
                    Tools.Companion.log(LockActivity.this.TAG, "OnErrorListener(): report sent: close()");
                    LockActivity.this.navigateHome();
                }
                return Unit.INSTANCE;
            }
        }
        unlockView.setFailureCallback(new ErrorListener());

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onPause() {
        Tools.Companion.log(TAG, "onPause()");
        super.onPause();

        // A pending password restore counts as leaving on purpose. It
        // sends status 1 instead of 0.
        boolean restartLockActivity = isRestorePasswordPending;
        if (restartLockActivity) {
            LockAppAccessibilityService.sendViewStatus(getBaseContext(), 1);
        } else if (!isUnlocked) {
            LockAppAccessibilityService.sendViewStatus(getBaseContext(), 0);
        }
        // Finishing in onPause means any move away, whether home, to restore or to another app,
        // ends this instance.
        LockAppAccessibilityService.sendLockActivityStatus(AndroidUtils.Companion.getAppContext(), false);
        finish();
    }

    @Override
    public void onDestroy() {
        Tools.Companion.log(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Tools.Companion.log(TAG, "onBackPressed()");
        navigateHome();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes pass straight to super.
        if (requestCode == RequestCode.RESTORE_PASSWORD.getCode()) {
            // Cleared whatever the result code.
            isRestorePasswordPending = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_unlock_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button goes home. The forgot-password item does the same as the restore
        // callback: it sets the pending flag before it starts RestorePasswordActivity, so onPause
        // sends status 1.
        if (itemId != android.R.id.home) {
            // restore password menu item
            if (itemId == R.id.action_lock_menu_forgot) {
                isRestorePasswordPending = true;
                RestorePasswordActivity.Companion.startForResult(this, RequestCode.RESTORE_PASSWORD.getCode(), null);
            }
        } else {
            navigateHome();
        }
        // super is called for every item, whichever branch ran.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the home screen in a new task and finishes. The onPause that follows sends status 0
     * unless the screen was unlocked or a restore is pending.
     */
    public final void navigateHome() {
        Tools.Companion.log(TAG, "close()");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        finish();
    }
}
