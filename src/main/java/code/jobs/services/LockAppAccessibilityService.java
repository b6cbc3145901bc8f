/*
 * Accessibility service that watches window-state changes and asks the lock database whether the
 * app in front has to be locked. Each event first passes gates read from AppPrefs: it is dropped
 * while the lock screen is flagged open, while defence is disabled, when it has no source node, or
 * when it comes from the default keyboard. A window-state event then resolves the source package,
 * builds an AppLockCheckCallback, and loads all locked package names on the io scheduler, handing
 * the result to AppLockCheckConsumer or AppLockCheckErrorConsumer on the main thread. Three
 * package-scoped broadcasts, sent by the static send helpers, reach receivers that onCreate
 * registers and onDestroy unregisters, and update the service's flags and prefs.
 */
package code.jobs.services;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.jobs.services.AppLockCheckCallback;
import app.jobs.services.AppLockCheckConsumer;
import app.jobs.services.AppLockCheckErrorConsumer;
import app.analytics.BroadcastAction;
import app.analytics.RequestCode;
import app.model.ObservableApp;
import app.prefs.AppPrefs;

import androidx.core.content.ContextCompat;
import androidx.room.Room;

import code.data.database.AppDatabase;
import code.data.database.lock.LockDBRepository;
import code.jobs.receivers.AccessibilityServiceBroadcastReceiver;
import code.utils.tools.Tools;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public final class LockAppAccessibilityService extends AccessibilityService {

  public static final LockAppAccessibilityService nullInstance = null;

  public static final String TAG;

  /**
   * Set to true by viewStatusReceiver for view status 0 or 1; this class only logs it, and it is
   * public so code holding the service, such as the callback built in onAccessibilityEvent, can
   * read it.
   */
  public boolean wasClosedNotLegal;
  /**
   * Only logged within this class; it is public like the other state that AppLockCheckCallback can
   * reach through the service.
   */
  public boolean isObservableAppActive;
  /** The locked app whose lock screen was shown last. */
  public String observablePackage;
  /**
   * Created on the first window-state event and reused afterwards, so the Room database "lock.db"
   * is built once per service instance.
   */
  public LockDBRepository lockRepository;

  /**
   * Starts true, but onAccessibilityEvent overwrites it from AppPrefs.isDefenceEnabled on every
   * event that passes the lock-screen gate, so a value set by appLockEnableReceiver holds only
   * until the next such event.
   */
  public boolean appLockEnable = true;

  /**
   * Event type, package and class name for three system windows: the package installer with an
   * empty class name, the recents screen, and the device-credential confirmation screen.
   */
  public final List<ObservableApp> observableApps = Arrays.asList(new ObservableApp[]{
      new ObservableApp(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.google.android.packageinstaller", ""),
      new ObservableApp(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.android.systemui",
          "com.android.systemui.recents.RecentsActivity"),
      new ObservableApp(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.android.settings",
          "com.android.settings.password.ConfirmDeviceCredentialActivity")
  });

  /**
   * Status 0 means an illegal close of the lock view and 1 means password restore was opened; both
   * set wasClosedNotLegal, while any other value, including the -1 default for a missing extra,
   * leaves it unchanged.
   */
  public BroadcastReceiver viewStatusReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Tools.Companion.log(TAG, "view status onReceive()");
      if (!"ACTION_SEND_VIEW_STATUS".equals(intent.getAction())) {
        return;
      }
      int extra = intent.getIntExtra("EXTRA_VIEW_STATUS", -1);
      if (extra != 0) {
        if (extra == 1) {
          Tools.Companion.log(TAG, "view status: OPEN_RESTORE_PASSWORD");
          wasClosedNotLegal = true;
        }
      } else {
        wasClosedNotLegal = true;
        Tools.Companion.log(TAG, "view status: ILLEGAL_CLOSE_LOCK_VIEW");
      }
    }
  };

  static {
    TAG = LockAppAccessibilityService.class.getSimpleName();
  }

  /**
   * setPackage limits delivery to receivers in this app, such as viewStatusReceiver; a null
   * context sends nothing.
   */
  public static final void sendViewStatus(Context context, int extra) {
    Tools.Companion.log(TAG, "-sendViewStatus(" + extra + ")-");
    if (context != null) {
      Intent intent = new Intent("ACTION_SEND_VIEW_STATUS");
      intent.setPackage(context.getPackageName());
      intent.putExtra("EXTRA_VIEW_STATUS", extra);
      context.sendBroadcast(intent);
    }
  }

  /**
   * Uses the same package-scoped pattern as sendViewStatus, and its broadcast reaches
   * appLockEnableReceiver.
   */
  public static final void sendAppLockEnable(Context ctx, boolean isAppLockEnable) {
    Tools.Companion.log(TAG, "sendAppLockEnable(" + isAppLockEnable + ")");
    if (ctx != null) {
      Intent intent = new Intent("ACTION_SEND_APP_LOCK_ENABLE");
      intent.setPackage(ctx.getPackageName());
      intent.putExtra("EXTRA_APP_LOCK_ENABLE", isAppLockEnable);
      ctx.sendBroadcast(intent);
    }
  }

  public BroadcastReceiver appLockEnableReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Tools.Companion.log(TAG, "appLockEnableBroadcastReceiver: ");
      if (!"ACTION_SEND_APP_LOCK_ENABLE".equals(intent.getAction())) {
        return;
      }
      // A missing extra counts as enabled; the value is also saved under
      // PREFS_APP_LOCK_ENABLE_SERVICE with apply, which writes in the background.
      appLockEnable = intent.getBooleanExtra("EXTRA_APP_LOCK_ENABLE", true);
      Tools.Companion.log(TAG, "appLockEnable = " + appLockEnable);
      AppPrefs.Companion.getEditor()
          .putBoolean("PREFS_APP_LOCK_ENABLE_SERVICE", appLockEnable)
          .apply();
    }
  };

  /**
   * Delivered to the LockActivityStatusReceiver registered in onCreate, which stores the flag that
   * the isOpen gate in onAccessibilityEvent reads.
   */
  public static final void sendLockActivityStatus(Context context, boolean isOpen) {
    Tools.Companion.log(TAG, "sendLockActivityStatus(" + isOpen + ")");
    if (context != null) {
      Intent intent = new Intent("ACTION_SEND_LOCK_ACTIVITY_STATUS");
      intent.setPackage(context.getPackageName());
      intent.putExtra("EXTRA_LOCK_ACTIVITY_STATUS", isOpen);
      context.sendBroadcast(intent);
    }
  }

  public BroadcastReceiver lockActivityStatusReceiver = new LockActivityStatusReceiver();

  @Override public void onAccessibilityEvent(AccessibilityEvent event) {
    Tools.Companion.log(TAG, "onAccessibilityEvent()");
    if (event == null) return;

    // While the lock screen is flagged open in prefs, every event is dropped before any lock check
    // starts.
    boolean isOpen = AppPrefs.Companion.getPrefs()
        .getBoolean("PREFS_LOCK_ACTIVITY_OPEN_SERVICE", false);
    Tools.Companion.log(TAG, "isOpen = " + isOpen);
    if (isOpen) return;

    // The lock switch of the main screen (LockAppsTools.saveIsDefenseEnabled) stores this flag.
    appLockEnable = AppPrefs.Companion.isDefenceEnabled(false);
    Tools.Companion.log(TAG, "isAppLockEnable = " + appLockEnable);
    if (!appLockEnable) return;

    // An event without a source node has no package to check.
    AccessibilityNodeInfo source = event.getSource();
    if (source == null) return;
    // DEFAULT_INPUT_METHOD holds a component name of the form package/service, so the contains
    // test below matches events whose source package is the keyboard's package.
    String currentKeyboard =
        Settings.Secure.getString(getContentResolver(),
            Settings.Secure.DEFAULT_INPUT_METHOD);
    // events coming from the current keyboard are ignored
    if (currentKeyboard != null && source.getPackageName() != null
        && currentKeyboard.contains(source.getPackageName()))
      return;

    Tools.Companion.log(TAG, " ----------- source info ----------- ");
    Tools.Companion.log(TAG, "className = " + source.getClassName() + ", packageName = " + source
        .getPackageName() + ", contentDescription = " + source.getContentDescription());
    Tools.Companion.log(TAG, " text = " + source.getText());
    Tools.Companion.log(TAG, " source = " + source);
    Tools.Companion.log(TAG, " type = " + event.getEventType());
    event.getEventType();
    event.getAction();
    Tools.Companion.log(TAG, "contentDescription = " + event.getContentDescription() + " : " + event
        .getSource()
        .getContentDescription());
    Tools.Companion.log(TAG, "className = " + event.getClassName());
    Tools.Companion.log(TAG, "event.contentChangeTypes = " + event.getContentChangeTypes());

    // Only window-state changes start a lock check; other event types are just logged.
    if (AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED == event.getEventType()) {
      Tools.Companion.log(TAG, "find: " + source.getPackageName() + "; " + event.getEventType());
      Tools.Companion.log(TAG, "- isObservableAppActive = " + isObservableAppActive + "; isWasClosedNotLegal = " + wasClosedNotLegal + " -");
      Context baseContext = getBaseContext();
      PackageManager packageManager = baseContext.getPackageManager();
      ApplicationInfo applicationInfo;
      try {
        // Flag 0 asks for no extra package details; the ApplicationInfo is handed to the callback.
        applicationInfo = packageManager.getApplicationInfo(String.valueOf(source.getPackageName()), 0);
      } catch (PackageManager.NameNotFoundException exception) {
        // a window of a package this app can't see, or of none, has no lock to check
        return;
      }

      Tools.Companion.log(TAG, "checkIsAppLockedAsync start");
      CharSequence sourcePackageName = source.getPackageName();
      // Null package or class names stay null here instead of becoming the text "null" as
      // String.valueOf made them in the lookup above.
      String packageName = null;
      if (sourcePackageName != null) {
        packageName = sourcePackageName.toString();
      }
      int eventType = event.getEventType();
      CharSequence eventClassName = event.getClassName();
      String className = null;
      if (eventClassName != null) {
        className = eventClassName.toString();
      }
      // The callback holds the source node, the app info, this service and the event, so the
      // consumers can act once the query result arrives on the main thread.
      AppLockCheckCallback callback = new AppLockCheckCallback(source, applicationInfo, this, event);
      if (lockRepository == null) {
        // The application context ties the database to the process instead of to a shorter-lived
        // context.
        lockRepository = new LockDBRepository(Room.databaseBuilder(getApplicationContext(),
            AppDatabase.class, "lock.db").build().lockDBDao());
      }
      LockDBRepository repository = lockRepository;
      if (repository != null) {
        // loads the locked apps in the background and checks the event's app on the main thread
        repository.getAllPackageNamesAsync().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new AppLockCheckConsumer(packageName, callback, eventType, className),
                new AppLockCheckErrorConsumer(packageName, callback, eventType, className));
      }
    }

    Tools.Companion.log(TAG,
        "------------------------------- end onAccessibilityEvent ----------------------------------------\n");
  }

  /**
   * A one-shot pref flag is cleared before acting, so each request to close the accessibility
   * settings hides the hint overlay and opens MainActivity only once.
   */
  @Override public void onServiceConnected() {
    Tools.Companion.log(TAG, "onServiceConnected");
    super.onServiceConnected();
    SharedPreferences prefs = AppPrefs.Companion.getPrefs();
    boolean needCloseAppLockSettings =
        prefs.getBoolean("PREFS_NEED_CLOSE_LOCK_APP_ACCESSIBILITY_SETTINGS", false);
    if (needCloseAppLockSettings) {
      AppPrefs.Companion.commitBooleanPref("PREFS_NEED_CLOSE_LOCK_APP_ACCESSIBILITY_SETTINGS", false);
      Tools.Companion.log(TAG, "exitFromService()");
      OverlayViewService.Companion.hideHintView(this);
      Tools.Companion.log(TAG, "openAppsLockActivity()");
      // setClass makes the broadcast explicit to AccessibilityServiceBroadcastReceiver, and the
      // MAIN_ACTIVITY requester key is what makes that receiver open MainActivity.
      Intent intent = new Intent(BroadcastAction.BROADCAST_ACCESSIBILITY_SERVICE_RECEIVER.getName());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("EXTRA_REQUESTER_KEY",
          RequestCode.MAIN_ACTIVITY.getCode());
      intent.setClass(this, AccessibilityServiceBroadcastReceiver.class);
      this.sendBroadcast(intent);
    }
  }

  @Override public void onCreate() {
    Tools.Companion.log(TAG, "onCreate");
    super.onCreate();

    // Registering here, before any event is delivered, lets the send helpers' broadcasts reach the
    // service for its whole lifetime.
    registerLocalReceiver(viewStatusReceiver, new IntentFilter("ACTION_SEND_VIEW_STATUS"));

    registerLocalReceiver(appLockEnableReceiver, new IntentFilter("ACTION_SEND_APP_LOCK_ENABLE"));

    registerLocalReceiver(lockActivityStatusReceiver, new IntentFilter(
        "ACTION_SEND_LOCK_ACTIVITY_STATUS"));
  }

  /**
   * Both branches register the receiver as not exported, so broadcasts from other apps can't reach
   * it; API 33 and later call the platform overload directly, older versions go through
   * ContextCompat.
   */
  private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
  }

  @Override public void onInterrupt() {
    // Only logs; no flag or receiver changes when feedback is interrupted.
    Log.e(TAG, "onInterrupt");
  }

  // The receivers live as long as the service; onInterrupt can come many times while it runs.
  @Override public void onDestroy() {
    Tools.Companion.log(TAG, "onDestroy");
    // Each receiver registered in onCreate is unregistered once here, before the superclass is
    // torn down.
    unregisterReceiver(viewStatusReceiver);
    unregisterReceiver(appLockEnableReceiver);
    unregisterReceiver(lockActivityStatusReceiver);
    super.onDestroy();
  }
}
