package code.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import code.data.LockType;
import code.data.database.AppDatabase;
import code.data.database.lock.LockDB;
import code.data.database.lock.LockDBRepository;
import code.ui.main_section_applock.LockNewActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import testing.AppTest;

/** With the lock service running, a locked app coming to the front is covered and its lock screen opens. */
@Config(shadows = LockAppUsageStatsServiceTest.SteppedUsageStats.class)
public class LockAppUsageStatsServiceTest extends AppTest {

    /** Holds the service's monitor loop at each usage-events query until the test lets one pass run. */
    @Implements(UsageStatsManager.class)
    public static class SteppedUsageStats extends ShadowUsageStatsManager {
        static Semaphore go = new Semaphore(0);
        static Semaphore waiting = new Semaphore(0);
        static volatile long queryEnd;

        @Implementation
        protected UsageEvents queryEvents(long begin, long end) {
            queryEnd = end;
            waiting.release();
            go.acquireUninterruptibly();
            return super.queryEvents(begin, end);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private ServiceController<LockAppUsageStatsService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
        SteppedUsageStats.go.release(100);
        RxJavaPlugins.reset();
        io.shutdown();
    }

    /** One pass of the monitor loop over the events the test added, then the loop waits at its next query. */
    private static void pass() throws InterruptedException {
        SteppedUsageStats.go.release();
        if (!SteppedUsageStats.waiting.tryAcquire(10, TimeUnit.SECONDS)) {
            throw new AssertionError("monitor loop did not come back");
        }
    }

    private static void resumed(String pkg, long before) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class))
                .addEvent(pkg, SteppedUsageStats.queryEnd - before, UsageEvents.Event.ACTIVITY_RESUMED);
    }

    @Test
    public void onlyALockedAppInFrontIsCoveredAndLocked() throws Exception {
        storeKey(LockType.PASSWORD, "1234");
        new LockDBRepository(AppDatabase.Companion.getInstance(app).lockDBDao()).addAsync(new LockDB(0, "com.locked.app"))
                .subscribeOn(Schedulers.io()).blockingFirst();

        // The service's two reads (locked apps, key) run in order on one thread, so the test knows when both are in.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
        LockAppUsageStatsService.Companion.startService(app, "");
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(LockAppUsageStatsService.class, started).create().startCommand(0, 1);
        io.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        if (!SteppedUsageStats.waiting.tryAcquire(10, TimeUnit.SECONDS)) {
            throw new AssertionError("monitor loop did not start");
        }

        // The latest app in front is not locked: nothing opens, though a locked one came up before it.
        resumed("com.locked.app", 900);
        resumed("com.other.app", 500);
        pass();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());

        resumed("com.locked.app", 100);
        pass();
        Intent cover = shadowOf(app).getNextStartedService();
        assertEquals(OverlayViewService.class.getName(), cover.getComponent().getClassName());
        assertEquals("ACTION_SHOW_START_LOCK_OVERVIEW", cover.getAction());
        OverlayViewService overlay = Robolectric.buildService(OverlayViewService.class, cover).create().startCommand(0, 1).get();
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(overlay.getSystemService(Context.WINDOW_SERVICE))).getViews().size());
        overlay.onStartCommand(cover, 0, 2); // a second cover while the first still shows: it takes the first one's place
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(overlay.getSystemService(Context.WINDOW_SERVICE))).getViews().size());
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockNewActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.locked.app", lock.getStringExtra("EXTRA_PACKAGE_NAME"));
        assertEquals(LockType.PASSWORD.getCode(), lock.getIntExtra("EXTRA_KEY_TYPE", -1));
        assertEquals("1234", lock.getStringExtra("EXTRA_KEY_VALUE"));
    }
}
