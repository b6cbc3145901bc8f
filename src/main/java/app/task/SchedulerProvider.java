package app.task;

import io.reactivex.Scheduler;

public interface SchedulerProvider {

    /**
     * ScheduledTask returns this from observeOnScheduler() for every task.
     */
    Scheduler getMainScheduler();
}
