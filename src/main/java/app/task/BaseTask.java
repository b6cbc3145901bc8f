package app.task;

import ca.m_2;

import code.network.api.ClientException;
import code.utils.tools.Tools;

public abstract class BaseTask<Params, Result> extends ScheduledTask<Params, Result> {

    public BaseTask(SchedulerProvider mainThread, java.util.concurrent.Executor executor) {
        super(mainThread, executor);
    }

    @Override
    public m_2<Result> createSingle(final Params params) {
        // Emits the result and then completes. Every caught Exception is logged and passed to
        // onError, then reaches the emitter as a ClientException, wrapped if it was not one
        // already.
        return m_2.c(aEmitter -> {
            try {
                Result data = doInBackground(params);
                aEmitter.d(data);
                aEmitter.b();
            } catch (final Exception error) {
                String TAG = "BaseTask";
                Tools.Companion.logE(TAG, "!!ERROR BaseTask(" + params + ")", error);
                onError(error);
                if (error instanceof ClientException) {
                    aEmitter.a(error);
                } else {
                    aEmitter.a(new ClientException(error));
                }
            }
        });
    }

    public abstract Result doInBackground(Params params);

    /**
     * Hook that runs before the error is emitted; by default it does nothing.
     */
    public void onError(Exception e) {
    }

}
