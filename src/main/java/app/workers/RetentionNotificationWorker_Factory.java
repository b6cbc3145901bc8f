/*
 * Dagger factory for RetentionNotificationWorker. create() keeps providers for the context,
 * WorkerParameters and server Api. get() asks all three for values on every call and builds a new
 * worker through newInstance, so no worker is cached here.
 */
package app.workers;

import android.content.Context;
import androidx.work.WorkerParameters;
import code.jobs.services.workers.RetentionNotificationWorker;
import code.network.api.Api;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new RetentionNotificationWorker.
 */
public final class RetentionNotificationWorker_Factory implements Factory<RetentionNotificationWorker> {

    public final Provider<Context> contextProvider;
    public final Provider<WorkerParameters> workerParametersProvider;
    public final Provider<Api> apiProvider;

    public RetentionNotificationWorker_Factory(Provider<Context> contextProvider, Provider<WorkerParameters> workerParametersProvider, Provider<Api> apiProvider) {
        this.contextProvider = contextProvider;
        this.workerParametersProvider = workerParametersProvider;
        this.apiProvider = apiProvider;
    }

    public static RetentionNotificationWorker_Factory create(Provider<Context> contextProvider, Provider<WorkerParameters> workerParametersProvider, Provider<Api> apiProvider) {
        return new RetentionNotificationWorker_Factory(contextProvider, workerParametersProvider, apiProvider);
    }

    /**
     * Builds the worker directly from values the caller already has, with no providers involved.
     */
    public static RetentionNotificationWorker newInstance(Context context, WorkerParameters workerParameters, Api api) {
        return new RetentionNotificationWorker(context, workerParameters, api);
    }

    @Override
    public RetentionNotificationWorker get() {
        // The providers are read in constructor order: context, worker parameters, then Api.
        return newInstance(contextProvider.get(), workerParametersProvider.get(), apiProvider.get());
    }
}
