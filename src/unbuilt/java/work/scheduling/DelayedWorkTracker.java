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

    public static final String d = h_2.i("DelayedWorkTracker");

    public final b_2 a;
    public final o_2 b;
    public final Map<String, Runnable> c;

    public DelayedWorkTracker(@NonNull b_2 executor, @NonNull o_2 scheduler) {
        this.a = executor;
        this.b = scheduler;
        this.c = new HashMap<>();
    }

    /**
     * Schedules work for execution.
     *
     * @param workSpec The work to be scheduled.
     */
    public void a(final u_2 workSpec) {
        // Each id keeps at most one runnable in c. Any earlier one for the same workSpec.a is
        // taken out and passed to b.b before the new one is stored.
        Runnable previouslyQueued = c.remove(workSpec.a);
        if (previouslyQueued != null) {
            b.b(previouslyQueued);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                h_2.e().a(d, "Scheduling work " + workSpec.a);
                a.d(workSpec);
            }
        };
        c.put(workSpec.a, r);
        long now = System.currentTimeMillis();
        // This is negative when workSpec.c() is already earlier than the current time. The value
        // goes to b.a unchanged.
        long delay = workSpec.c() - now;
        b.a(delay, r);
    }

    /**
     * Un-schedules work for execution.
     *
     * @param workSpecId The id of the work to be un-scheduled.
     */
    public void b(@NonNull String workSpecId) {
        Runnable pending = c.remove(workSpecId);
        if (pending != null) {
            b.b(pending);
        }
    }
}
