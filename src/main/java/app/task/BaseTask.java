/*
 * Turns a blocking doInBackground call into a one-item Observable that ScheduledTask subscribes on
 * its executor. Subclasses supply doInBackground and may override onError.
 */
package app.task;

import io.reactivex.Observable;

import code.network.api.ClientException;
import code.utils.tools.Tools;

public abstract class BaseTask<Params, Result> extends ScheduledTask<Params, Result> {

    public BaseTask(SchedulerProvider mainThread, java.util.concurrent.Executor executor) {
        super(mainThread, executor);
    }

    @Override
    public Observable<Result> createSingle(final Params params) {
        return Observable.create(aEmitter -> {
            try {
                Result data = doInBackground(params);
                aEmitter.onNext(data);
                aEmitter.onComplete();
            } catch (final Exception error) {
                String TAG = "BaseTask";
                Tools.Companion.logE(TAG, "!!ERROR BaseTask(" + params + ")", error);
                onError(error);
                // onError runs first, on the worker thread. The error then reaches subscribers as
                // a ClientException: an existing one is passed through as is, and any other
                // Exception is wrapped, so downstream handlers see a single error type.
                if (error instanceof ClientException) {
                    aEmitter.onError(error);
                } else {
                    aEmitter.onError(new ClientException(error));
                }
            }
        });
    }

    public abstract Result doInBackground(Params params);

    public void onError(Exception e) {
    }

}
