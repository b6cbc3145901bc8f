package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.impl.WorkManagerImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import code.network.api.RestClient;
import code.ui.main.MainActivity;
import pro.applock.R;

/**
 * Base of the app's tests: the real LockApp starts for each test (Robolectric reads the manifest), so the
 * WorkManager it initialises is released after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The stand-in backend of stubs/server, when a test started one. */
    public Process server;

    /** No test reaches the real backend: unless a test starts the stand-in server, requests find nothing listening. */
    @Before
    public void noBackend() {
        System.setProperty(RestClient.BASE_URL_PROPERTY, "http://127.0.0.1:1/api/");
    }

    /**
     * LockApp starts Crashlytics, whose handler ends the process on an uncaught exception when no other handler was
     * set (as under Robolectric): a background thread left by an earlier test (e.g. work whose server was stopped)
     * must not end the test JVM.
     */
    @Before
    public void keepTheJvmOnUncaughtExceptions() {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
    }

    /**
     * Robolectric names no process, so WorkManager's in-process scheduler takes the app for a secondary process and
     * runs no work; on a device the app runs in its default process, named like its package.
     */
    @Before
    public void runInDefaultProcess() {
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * ProcessLifecycleOwner is one per process, and an activity that a test builds itself stays started after it: its
     * counts of started and resumed activities start again from none, as in a new process.
     */
    @Before
    public void newProcessLifecycle() throws ReflectiveOperationException {
        Object owner = ProcessLifecycleOwner.get();
        setField(ProcessLifecycleOwner.class, owner, "startedCounter", 0);
        setField(ProcessLifecycleOwner.class, owner, "resumedCounter", 0);
        setField(ProcessLifecycleOwner.class, owner, "pauseSent", true);
        setField(ProcessLifecycleOwner.class, owner, "stopSent", true);
    }

    /** Sets a private field of a library class (of the owner, or a static one for a null owner). */
    private static void setField(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    @After
    public void releaseActivitiesAndWorkManager() throws InterruptedException, ReflectiveOperationException {
        // Ended as the system ends them: a screen left resumed would act on its timers' results in the next test.
        for (ActivityController<android.app.Activity> controller : launched) {
            controller.close();
        }
        launched.clear();
        WorkManagerImpl.setDelegate(null);
        // initialize() would hand the next test's LockApp this test's instance (its context, database and worker factory)
        setField(WorkManagerImpl.class, null, "sDefaultInstance", null);
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    /** Starts the stand-in backend (stubs/server) with this configuration JSON and points the app's base URL at it. */
    public void startServer(String configJson) throws IOException {
        File config = File.createTempFile("config", ".json");
        config.deleteOnExit();
        Files.writeString(config.toPath(), configJson);
        server = new ProcessBuilder("python3", "stubs/server/config_server.py", config.getPath(), "--port", "0",
                "--crash-log", config.getPath() + ".crash-log").redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String serving = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty(RestClient.BASE_URL_PROPERTY, serving.substring(serving.indexOf("http")));
    }

    /** Runs the main looper until the condition holds, letting background threads (Room, Rx io) work. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that the manifest names as MAIN/LAUNCHER, as the launcher starts it. */
    public static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        return new Intent(main).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The controller of the MainActivity that startFromLauncher reached, to drive its lifecycle (pause, stop, resume). */
    public static ActivityController<android.app.Activity> mainController;

    /** The activities startFromLauncher started in this test. */
    private static final List<ActivityController<android.app.Activity>> launched = new java.util.ArrayList<>();

    /** Starts the launcher activity and follows the screens it starts until MainActivity is up. */
    public static MainActivity startFromLauncher() {
        Intent next = launcherIntent();
        while (true) {
            Class<?> type;
            try {
                type = Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            @SuppressWarnings("unchecked")
            ActivityController<android.app.Activity> controller = Robolectric.buildActivity((Class<android.app.Activity>) type, next).setup();
            launched.add(controller);
            android.app.Activity activity = controller.get();
            if (activity instanceof MainActivity) {
                mainController = controller;
                return (MainActivity) activity;
            }
            final Intent[] started = new Intent[1];
            await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            next = started[0];
            if (activity.isFinishing() || (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                // as the system does with a screen that finished itself or whose task the next one cleared
                // (Robolectric leaves it resumed)
                controller.pause().stop().destroy();
            }
        }
    }

    /** The fragment shown in MainActivity's container. */
    public static Fragment shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** A phone without a fingerprint sensor (Robolectric's default has one): a first run skips the fingerprint step. */
    public static void withoutFingerprintSensor() {
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment
                .getApplication().getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(false);
    }

    public static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's own component, as LockApp built it. */
    public static app.lockscreen.di.AppComponent.AppComponentImpl component() {
        return (app.lockscreen.di.AppComponent.AppComponentImpl) code.LockApp.Companion.getAppComponent();
    }

    /** Stores a lock key as the app does: LockKeyDBRepository.saveKeyAsync on the app's own database (its component). */
    public static void storeKey(code.data.LockType type, String key) {
        boolean[] saved = {false};
        component().lockKeyRepositoryProvider.get()
                .saveKeyAsync(type.getCode(), key).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(done -> saved[0] = true);
        await(() -> saved[0]);
    }

    /** Installs a launchable app (MAIN/LAUNCHER activity) with this label and a plain icon, as the package manager lists it. */
    public static void installApp(String packageName, String label) {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        android.content.ComponentName main = new android.content.ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        shadowOf(pm).setApplicationIcon(packageName, new android.graphics.drawable.ColorDrawable(android.graphics.Color.RED));
    }

    /** With a PASSWORD key stored (storeKey), starts from the launcher and types the key, as the user does, until the list and its switch show. */
    public static MainActivity startPastPassword(String password) {
        MainActivity main = startFromLauncher();
        android.view.View root = shownFragment(main).requireView();
        await(() -> root.findViewById(app.attributes.ResourceIds.unlockView).getVisibility() == android.view.View.VISIBLE);
        ((android.widget.EditText) root.findViewById(R.id.password_input_id)).setText(password);
        root.findViewById(R.id.password_button_id).performClick();
        await(() -> root.findViewById(app.attributes.ResourceIds.switchLockStatus).getVisibility() == android.view.View.VISIBLE);
        return main;
    }

    /** The type and key stored in Room, read as the app reads them (LockKeyDBRepository.getTypeAndKeyAsync). */
    public static kotlin.Pair<code.data.LockType, String> storedKey() {
        return component().lockKeyRepositoryProvider.get()
                .getTypeAndKeyAsync().subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingFirst();
    }

    /** Installs another app's activity that opens intents of this action and data scheme. */
    public static void installActivity(android.content.ComponentName activity, String action, String scheme)
            throws android.content.pm.PackageManager.NameNotFoundException {
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Fails when a log line of this test holds the secret (Robolectric keeps every line of the test). */
    public static void assertNotLogged(String secret) {
        for (org.robolectric.shadows.ShadowLog.LogItem line : org.robolectric.shadows.ShadowLog.getLogs()) {
            org.junit.Assert.assertFalse(line.tag + ": " + line.msg, line.msg.contains(secret));
        }
    }

    /** The last activity of this class started for a result (by any activity: Robolectric keeps one queue) since the last call, or null. */
    public static Intent startedForResult(android.app.Activity from, Class<?> type) {
        Intent found = null;
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                found = next.intent;
            }
        }
        return found;
    }
}
