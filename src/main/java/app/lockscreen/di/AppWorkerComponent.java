package app.lockscreen.di;

/**
 * The application component as LockApp holds it: it builds an injector per host and the
 * WorkManager worker factory.
 */
public interface AppWorkerComponent {

    AppInjector createInjector(ServiceBindingsModule module);

    AppWorkerFactory getAppWorkerFactory();
}
