/*
 * Dagger factory for ScannerAllAppsWorker. create() keeps providers for the context, the app
 * database repository and WorkerParameters. get() asks each of them for a value on every call and
 * passes them to newInstance, so every call yields a new worker.
 */
package app.workers;

import android.content.Context;
import androidx.work.WorkerParameters;
import code.data.database.app.AppDBRepository;
import code.jobs.services.workers.ScannerAllAppsWorker;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new ScannerAllAppsWorker.
 */
public final class ScannerAllAppsWorker_Factory implements Factory<ScannerAllAppsWorker> {

    public final Provider<Context> contextProvider;
    public final Provider<AppDBRepository> appRepositoryProvider;
    public final Provider<WorkerParameters> workerParametersProvider;

    public ScannerAllAppsWorker_Factory(Provider<Context> contextProvider, Provider<AppDBRepository> appRepositoryProvider, Provider<WorkerParameters> workerParametersProvider) {
        this.contextProvider = contextProvider;
        this.appRepositoryProvider = appRepositoryProvider;
        this.workerParametersProvider = workerParametersProvider;
    }

    public static ScannerAllAppsWorker_Factory create(Provider<Context> contextProvider, Provider<AppDBRepository> appRepositoryProvider, Provider<WorkerParameters> workerParametersProvider) {
        return new ScannerAllAppsWorker_Factory(contextProvider, appRepositoryProvider, workerParametersProvider);
    }

    /**
     * The repository comes before the worker parameters here, matching the worker's constructor
     * and unlike the other worker factories.
     */
    public static ScannerAllAppsWorker newInstance(Context context, AppDBRepository appRepository, WorkerParameters workerParameters) {
        return new ScannerAllAppsWorker(context, appRepository, workerParameters);
    }

    @Override
    public ScannerAllAppsWorker get() {
        // The providers are read in that same order: context, repository, then worker parameters.
        return newInstance(contextProvider.get(), appRepositoryProvider.get(), workerParametersProvider.get());
    }
}
