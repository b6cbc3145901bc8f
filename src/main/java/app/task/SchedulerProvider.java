package app.task;

import ca.r_2;

public interface SchedulerProvider {

    /**
     * ScheduledTask returns this from subscribeScheduler() for every task.
     */
    r_2 getMainScheduler();
}
