/*
 * Runs createSingle's Observable on a scheduler built from the executor and delivers its events on
 * the main scheduler from the SchedulerProvider. Each execute, and so each run, first cancels the
 * subscription held from the previous run.
 */
package app.task;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Executor;

import io.reactivex.schedulers.Schedulers;

@Deprecated
public abstract class ScheduledTask<Params, Result> {

    public Params params;
    public Executor executor;
    public SchedulerProvider mainThread;
    /**
     * Set only by run; the observable returned from execute is not tracked here.
     */
    public Disposable disposable;

    public ScheduledTask(SchedulerProvider mainThread, Executor executor) {
        this.mainThread = mainThread;
        this.executor = executor;
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public final Observable<Result> execute(Params params) {
        cancel();

        this.params = params;

        // Errors are wrapped as notifications before observeOn so that they stay behind earlier
        // items instead of overtaking them on the main thread. They are unwrapped again
        // afterwards.
        return createSingle(params)
                .subscribeOn(subscribeOnScheduler())
                .materialize()
                .observeOn(observeOnScheduler())
                .<Result>dematerialize();
    }

    public void run(Params params) {
        disposable = execute(params).subscribe();
    }

    public Scheduler subscribeOnScheduler() {
        return Schedulers.from(executor);
    }

    public Scheduler observeOnScheduler() {
        return mainThread.getMainScheduler();
    }

    public abstract Observable<Result> createSingle(final Params params);
}
