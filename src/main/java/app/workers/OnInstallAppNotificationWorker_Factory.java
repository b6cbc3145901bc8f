/*
 * Dagger factory for OnInstallAppNotificationWorker. create() keeps the two providers, and get()
 * asks each one for a value on every call, then builds the worker through newInstance.
 */
package app.workers;

import android.content.Context;
import androidx.work.WorkerParameters;
import code.jobs.services.workers.OnInstallAppNotificationWorker;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new OnInstallAppNotificationWorker.
 */
public final class OnInstallAppNotificationWorker_Factory implements Factory<OnInstallAppNotificationWorker> {

    public final Provider<Context> contextProvider;
    public final Provider<WorkerParameters> workerParametersProvider;

    public OnInstallAppNotificationWorker_Factory(Provider<Context> contextProvider, Provider<WorkerParameters> workerParametersProvider) {
        this.contextProvider = contextProvider;
        this.workerParametersProvider = workerParametersProvider;
    }

    public static OnInstallAppNotificationWorker_Factory create(Provider<Context> contextProvider, Provider<WorkerParameters> workerParametersProvider) {
        return new OnInstallAppNotificationWorker_Factory(contextProvider, workerParametersProvider);
    }

    /**
     * Lets callers that already hold a Context and WorkerParameters build the worker without
     * providers.
     */
    public static OnInstallAppNotificationWorker newInstance(Context context, WorkerParameters workerParameters) {
        return new OnInstallAppNotificationWorker(context, workerParameters);
    }

    @Override
    public OnInstallAppNotificationWorker get() {
        // The providers are read in the constructor's argument order: context first, then worker
        // parameters.
        return newInstance(contextProvider.get(), workerParametersProvider.get());
    }
}
