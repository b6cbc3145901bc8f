package app.task;

import io.reactivex.Scheduler;

public interface SchedulerProvider {

    /**
     * ScheduledTask returns this from subscribeScheduler() for every task.
     */
    Scheduler getMainScheduler();
}
