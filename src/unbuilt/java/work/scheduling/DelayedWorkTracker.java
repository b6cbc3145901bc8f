package work.scheduling;

import androidx.annotation.NonNull;

import f2.u_2;

import java.util.HashMap;
import java.util.Map;

import w1.h_2;
import w1.o_2;

/**
 * Schedules delayed work for its wrapped scheduler.
 */
public class DelayedWorkTracker {

    public static final String TAG = h_2.i("DelayedWorkTracker");

    public final b_2 executor;
    public final o_2 scheduler;
    public final Map<String, Runnable> runnables;

    public DelayedWorkTracker(@NonNull b_2 executor, @NonNull o_2 scheduler) {
        this.executor = executor;
        this.scheduler = scheduler;
        this.runnables = new HashMap<>();
    }

    /**
     * Schedules work for execution.
     *
     * @param workSpec The work to be scheduled.
     */
    public void schedule(final u_2 workSpec) {
        // Each id keeps at most one runnable in runnables. Any earlier one for the same workSpec.a
        // is taken out and passed to scheduler.b before the new one is stored.
        Runnable previouslyQueued = runnables.remove(workSpec.a);
        if (previouslyQueued != null) {
            scheduler.b(previouslyQueued);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                h_2.e().a(TAG, "Scheduling work " + workSpec.a);
                executor.d(workSpec);
            }
        };
        runnables.put(workSpec.a, r);
        long now = System.currentTimeMillis();
        // This is negative when workSpec.c() is already earlier than the current time. The value
        // goes to scheduler.a unchanged.
        long delay = workSpec.c() - now;
        scheduler.a(delay, r);
    }

    /**
     * Un-schedules work for execution.
     *
     * @param workSpecId The id of the work to be un-scheduled.
     */
    public void unschedule(@NonNull String workSpecId) {
        Runnable pending = runnables.remove(workSpecId);
        if (pending != null) {
            scheduler.b(pending);
        }
    }
}
