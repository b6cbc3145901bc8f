package app.task;

import ca.m_2;
import ca.r_2;

import fa.c_2;

import java.util.concurrent.Executor;

import wa.a_2;

@Deprecated
public abstract class ScheduledTask<Params, Result> {

    public Params params;
    public Executor executor;
    public SchedulerProvider mainThread;
    public c_2 disposable;

    public ScheduledTask(SchedulerProvider mainThread, Executor executor) {
        this.mainThread = mainThread;
        this.executor = executor;
    }

    /**
     * Only a live subscription is disposed and cleared; an already disposed one stays in the
     * field.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public final m_2<Result> execute(Params params) {
        // Starting a new run first disposes any subscription stored by an earlier run().
        cancel();

        this.params = params;

        return createSingle(params)
                .z(observeScheduler())
                .o()
                .p(subscribeScheduler())
                .f();
    }

    public void run(Params params) {
        // The subscription is stored so cancel() or the next execute() can dispose it; execute()
        // alone stores nothing.
        disposable = execute(params).t();
    }

    public r_2 observeScheduler() {
        // Wraps this task's executor as a scheduler.
        return a_2.b(executor);
    }

    public r_2 subscribeScheduler() {
        return mainThread.getMainScheduler();
    }

    public abstract m_2<Result> createSingle(final Params params);
}
