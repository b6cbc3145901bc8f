package app.lockscreen.di;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Map;

import javax.inject.Provider;

/**
 * Graph of one worker creation: the workers that can be built with the given WorkerParameters.
 */
public interface WorkerComponent {

    Map<Class<? extends Worker>, Provider<Worker>> workerProviders();

    interface WorkerComponentBuilder {
        WorkerComponentBuilder parameters(WorkerParameters workerParameters);

        WorkerComponent build();
    }
}
