/*
 * Starts the process-wide services when the app process is created and exposes them to the rest of
 * the code through static fields read via the nested Companion. onCreate publishes the
 * Application, initializes Firebase, builds the dependency component, hands that component's
 * worker factory to WorkManager, registers a package install/remove receiver and finally sets up
 * push messages. Because WorkManager reads the component, the component must be stored first.
 * After onCreate registers it with the process lifecycle, the class tracks a foreground flag and
 * the last time the app was opened. Analytics and Crashlytics clients are created lazily and
 * tagged with a stored generated user id.
 */
package code;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleDispatcher;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import app.notifications.NotificationHelper;
import code.jobs.receivers.InstallAndUninstallAppsBroadcastReceiver;
import code.utils.tools.Tools;

import com.google.firebase.Firebase;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.AnalyticsKt;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.lockscreen.di.AppComponent;
import app.lockscreen.di.AppModule;
import app.lockscreen.di.AppWorkerComponent;

import kotlin.jvm.internal.Intrinsics;

import app.prefs.AppPrefs;

/**
 * Implements LifecycleObserver so that the annotated onForeground and onBackground methods receive
 * process-level events once onCreate adds this object to ProcessLifecycleOwner.
 */
public final class LockApp extends Application implements LifecycleObserver {

    public static final String TAG = LockApp.class.getSimpleName();

    public static final Companion Companion = new Companion();

    public FirebaseAnalytics firebaseAnalytics;
    public FirebaseCrashlytics firebaseCrashlytics;

    /**
     * Static references filled in during onCreate; read them through Companion, whose getters
     * throw until the matching setter has run.
     */
    public static AppWorkerComponent appComponent;
    public static Context appContext;
    public static LockApp application;
    /**
     * Assigned just before registerReceiver, so it stays set even if registration then throws; it
     * stays null below API 26.
     */
    public static BroadcastReceiver installAndUninstallReceiver;
    /**
     * False until the first process ON_START, then true between each ON_START and ON_STOP.
     */
    public boolean inForeground;

    // getters

    public final synchronized FirebaseAnalytics getFirebaseAnalytics() {
        // Lazy creation under the instance lock, so concurrent first calls build and configure
        // only one client.
        if (firebaseAnalytics == null) {
            FirebaseAnalytics firebaseAnalytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);

            // Session timeout of 30 minutes, in milliseconds
            firebaseAnalytics.setSessionTimeoutDuration(30 * 60 * 1000L);

            // The user id is applied before the client is stored, so no caller gets a client
            // without it.
            applyAnalyticsUserId(firebaseAnalytics);
            this.firebaseAnalytics = firebaseAnalytics;
        }
        // The local variable only lives inside the if block, so this returns the field, which is
        // either the existing client or the one just stored.
        return firebaseAnalytics;
    }

    /**
     * Same lazy pattern as the analytics getter, guarded by the same monitor on this instance.
     */
    public final synchronized FirebaseCrashlytics getFirebaseCrashlytics() {
        if (firebaseCrashlytics == null) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            applyCrashlyticsUserId(crashlytics);
            firebaseCrashlytics = crashlytics;
        }
        return firebaseCrashlytics;
    }

    /**
     * A ProcessLifecycleOwner ON_STOP fires for the whole process going to the background, not for
     * each activity stopping.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onBackground() {
        Tools.Companion.log(TAG, "onBackground()");
        inForeground = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before anything else so that code reached from the later steps can use
        // Companion.getAppContext and getApplication.
        Companion.setAppContext(this);
        Companion.setApplication(this);
        // The default FirebaseApp, from the google-services values in resources.
        FirebaseApp.initializeApp(this);

        // The component is built with a module holding this Application and stored statically for
        // use across the app.
        AppWorkerComponent component = AppComponent.builder().appModule(new AppModule(this)).build();
        Companion.setAppComponent(component);

        // Must run after setAppComponent, because initWorkManager reads the component through
        // Companion, which throws while it is unset.
        initWorkManager();

        registerInstallAndUninstallReceiver();

        // What androidx.startup's ProcessLifecycleInitializer does; this manifest has no startup provider.
        LifecycleDispatcher.init(this);
        // ProcessLifecycleOwner has to be initialized before get() can report process events to
        // the observer added next.
        ProcessLifecycleOwner.init$lifecycle_process_release(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Push messages: store the registration token and follow the topic of the device language.
        NotificationHelper.Companion.initFirebase();
        NotificationHelper.Companion.subscribeToLocaleTopic();
    }

    /**
     * Process-level ON_START also fires on the first launch, so the last-open time is written on
     * every start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onForeground() {
        Tools.Companion.log(TAG, "onForeground()");
        inForeground = true;
        // Read by RetentionNotificationWorker to count the days since the app was last opened.
        AppPrefs.Companion.setLastTimeInApp(System.currentTimeMillis());
    }

    /**
     * WorkManager.initialize throws IllegalStateException if WorkManager is already initialized in
     * this process, so this runs once, from onCreate.
     */
    public final void initWorkManager() {
        Configuration configuration = new Configuration.Builder()
                .setWorkerFactory(Companion.getAppComponent().getAppWorkerFactory())
                .build();
        WorkManager.initialize(this, configuration);
    }

    public final void registerInstallAndUninstallReceiver() {
        // Package broadcasts are received through a receiver registered at runtime on API 26+
        try {
            // Below API 26 nothing is registered here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Tools.Companion.logE(TAG, "tryRegisterInstallAndUninstallAppsBroadcastReceiver()");
                InstallAndUninstallAppsBroadcastReceiver broadcastReceiver = new InstallAndUninstallAppsBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                // Installs and removals match. The "package" scheme is required because package
                // broadcasts carry a package: URI and would not match otherwise.
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                filter.addAction("android.intent.action.PACKAGE_REMOVED");
                filter.addDataScheme("package");
                installAndUninstallReceiver = broadcastReceiver;
                registerReceiver(broadcastReceiver, filter);
            }
        } catch (Throwable e) {
            Tools.Companion.logE(TAG, "error tryRegisterInstallAndUninstallAppsBroadcastReceiver: ", e);
        }
    }

    /**
     * An id of length 0 is not sent, so the client keeps no user id until one has been generated.
     */
    public final synchronized void applyAnalyticsUserId(FirebaseAnalytics firebaseAnalytics) {
        String userId = AppPrefs.Companion.getUniqueGeneratedId();
        if (userId.length() > 0) firebaseAnalytics.setUserId(userId);
    }

    public final synchronized void applyCrashlyticsUserId(FirebaseCrashlytics firebaseCrashlytics) {
        String userId = AppPrefs.Companion.getUniqueGeneratedId();
        if (userId.length() > 0) firebaseCrashlytics.setUserId(userId);
    }

    // inner

    public static final class Companion {
        public Companion() {}

        /**
         * When the field is set it is returned; otherwise Intrinsics throws
         * UninitializedPropertyAccessException naming the property, so the null return is never
         * reached.
         */
        public final AppWorkerComponent getAppComponent() {
            AppWorkerComponent appWorkerComponent = LockApp.appComponent;
            if (appWorkerComponent != null) return appWorkerComponent;
            Intrinsics.throwUninitializedPropertyAccessException("appComponent");
            return null;
        }

        /**
         * Same pattern as getAppComponent: returns the context set in onCreate or throws.
         */
        public final Context getAppContext() {
            Context context = LockApp.appContext;
            if (context != null) return context;
            Intrinsics.throwUninitializedPropertyAccessException("appContext");
            return null;
        }

        public final LockApp getApplication() {
            LockApp lockApp = LockApp.application;
            if (lockApp != null) return lockApp;
            Intrinsics.throwUninitializedPropertyAccessException("application");
            return null;
        }

        // Setters

        public final void setAppComponent(AppWorkerComponent appWorkerComponent) {
            LockApp.appComponent = appWorkerComponent;
        }

        public final void setAppContext(Context context) {
            LockApp.appContext = context;
        }

        public final void setApplication(LockApp application) {
            LockApp.application = application;
        }

    }

    // getters

    public final boolean isInForeground() {
        return inForeground;
    }

}
