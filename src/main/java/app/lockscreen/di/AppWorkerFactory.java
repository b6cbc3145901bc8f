package app.lockscreen.di;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import code.utils.tools.Tools;

import java.util.Map;

import javax.inject.Provider;

/**
 * Creates Workers injected using Dagger's map multibindings.
 */
public final class AppWorkerFactory extends WorkerFactory {

    /**
     * Each createWorker call takes this builder and builds a fresh WorkerComponent, so the
     * WorkerParameters of that call are bound into that component only.
     */
    public final WorkerComponent.WorkerComponentBuilder workerComponentBuilder;
    public final String tag;

    /**
     * Creates an instance of {@link AppWorkerFactory}.
     *
     * @param workerComponentBuilder A {@link WorkerComponent.WorkerComponentBuilder} which can create
     *                           instances of {@link WorkerComponent} subcomponents.
     */
    public AppWorkerFactory(WorkerComponent.WorkerComponentBuilder workerComponentBuilder) {
        super();
        this.workerComponentBuilder = workerComponentBuilder;
        // Only the simple class name is used as the log tag.
        tag = AppWorkerFactory.class.getSimpleName();
    }

    @Override
    public ListenableWorker createWorker(Context appContext, String workerClassName, WorkerParameters workerParameters) {
        // appContext is ignored here; the workers get their Context from the application graph
        // instead.
        WorkerComponent workerSubcomponent = workerComponentBuilder
                .parameters(workerParameters)
                .build();
        return createWorkerInternal(
                workerClassName, workerSubcomponent.workerProviders());
    }

    /**
     * Creates the Worker object for the provided workerClassName. This method traverses through all of the bindings available in the
     * multibindings map and creates the appropriate worker. Returns null if the worker can't be created.
     */
    public final ListenableWorker createWorkerInternal(String workerClassName,
                                                       Map<Class<? extends Worker>, ? extends Provider<Worker>> workerBindings) {
        ListenableWorker result = null;
        // Any failure is logged and turned into a null result. This covers an unknown class name,
        // a class that is not a Worker, a missing binding, or a provider that throws.
        try {
            // asSubclass throws ClassCastException when the named class exists but does not extend
            // Worker. The catch below handles it like any other failure.
            Class<? extends Worker> workerClass = Class.forName(workerClassName).asSubclass(Worker.class);

            // Fetches the Provider for the worker class binding. Without an exact match, the first key that is a subtype of workerClass is used.
            Provider<Worker> workerProvider = workerBindings.get(workerClass);
            if (workerProvider == null) {
                for (Map.Entry<Class<? extends Worker>, ? extends Provider<Worker>> entry : workerBindings.entrySet()) {
                    // When several keys are subtypes of workerClass, the map's iteration order
                    // decides which one is used.
                    if (workerClass.isAssignableFrom(entry.getKey())) {
                        workerProvider = entry.getValue();
                        break;
                    }
                }
            }

            // Thrown only so that the catch below logs the missing binding. The caller still
            // receives null.
            if (workerProvider == null) {
                throw new IllegalArgumentException("Missing binding for " + workerClassName);
            }

            // The worker providers are not cached, so every call constructs a new worker instance.
            result = workerProvider.get();
        } catch (Throwable e) {
            String error = "ERROR!!! createWorker(" + workerClassName + ")";
            Tools.Companion.logE(tag, error, e);
        }
        return result;
    }
}
