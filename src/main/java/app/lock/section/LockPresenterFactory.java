/*
 * Builds LockAppPresenter instances for Dagger. get takes one value from each of seven providers,
 * constructs the presenter from five of them through newInstance, and then sets the tutorial and
 * createTutorial fields through LockDependencyInjector. create wraps the providers, while
 * newInstance alone yields a presenter without those two fields set.
 */
package app.lock.section;

import app.tutorial.applock.TutorialStep;
import app.stage.StageHandler;

import code.data.database.key.LockKeyDBRepository;
import code.data.database.lock.LockDBRepository;
import code.data.database.stage.DefenseStageDBRepository;

import app.applist.GetLockAppListTask;

import app.apps.AppsIconTask;

import dagger.internal.Factory;

import javax.inject.Provider;

import eu.davidea.flexibleadapter.items.IFlexible;

public final class LockPresenterFactory implements Factory<LockAppPresenter> {
    public final Provider<LockDBRepository> lockRepositoryProvider;
    public final Provider<AppsIconTask<IFlexible<?>>> appRepositoryProvider;
    public final Provider<GetLockAppListTask> settingsRepositoryProvider;
    public final Provider<LockKeyDBRepository> lockKeyRepositoryProvider;
    public final Provider<DefenseStageDBRepository> defenseStageRepositoryProvider;
    public final Provider<TutorialStep> tutorialProvider;
    public final Provider<StageHandler> createTutorialProvider;

    public LockPresenterFactory(Provider<LockDBRepository> lockRepository,
                                Provider<AppsIconTask<IFlexible<?>>> appRepository, Provider<GetLockAppListTask> settingsRepository,
                                Provider<LockKeyDBRepository> lockKeyRepository,
                                Provider<DefenseStageDBRepository> defenseStageRepository, Provider<TutorialStep> tutorial,
                                Provider<StageHandler> createTutorial) {
        this.lockRepositoryProvider = lockRepository;
        this.appRepositoryProvider = appRepository;
        this.settingsRepositoryProvider = settingsRepository;
        this.lockKeyRepositoryProvider = lockKeyRepository;
        this.defenseStageRepositoryProvider = defenseStageRepository;
        this.tutorialProvider = tutorial;
        this.createTutorialProvider = createTutorial;
    }

    @Override
    public LockAppPresenter get() {
        // A new presenter is built on every call, and each provider's get runs once per call. The
        // argument order must match the LockAppPresenter constructor: appRepositoryProvider
        // supplies the AppsIconTask and settingsRepositoryProvider the GetLockAppListTask.
        LockAppPresenter instance = newInstance(lockRepositoryProvider.get(),
                appRepositoryProvider.get(),
                settingsRepositoryProvider.get(),
                lockKeyRepositoryProvider.get(),
                defenseStageRepositoryProvider.get());
        // Field injection happens only after construction, so the constructor and anything it
        // calls cannot rely on tutorial or createTutorial being set yet.
        LockDependencyInjector.injectTutorial(instance, tutorialProvider.get());
        LockDependencyInjector.injectCreateTutorial(instance, createTutorialProvider.get());
        return instance;
    }

    /**
     * Stores the providers without calling them, so no dependency is resolved until get runs.
     */
    public static LockPresenterFactory create(
            Provider<LockDBRepository> lockRepository,
            Provider<AppsIconTask<IFlexible<?>>> appRepository,
            Provider<GetLockAppListTask> settingsRepository,
            Provider<LockKeyDBRepository> lockKeyRepository,
            Provider<DefenseStageDBRepository> defenseStageRepository,
            Provider<TutorialStep> tutorial,
            Provider<StageHandler> createTutorial
    ) {
        return new LockPresenterFactory(lockRepository, appRepository, settingsRepository, lockKeyRepository, defenseStageRepository, tutorial, createTutorial);
    }

    /**
     * Constructor-only path: callers using it must inject tutorial and createTutorial themselves,
     * as get does.
     */
    public static LockAppPresenter newInstance(LockDBRepository lockRepository,
                                               AppsIconTask<IFlexible<?>> appRepository,
                                               GetLockAppListTask settingsRepository,
                                               LockKeyDBRepository lockKeyRepository, DefenseStageDBRepository defenseStageRepository) {
        return new LockAppPresenter(lockRepository, appRepository, settingsRepository, lockKeyRepository, defenseStageRepository);
    }
}
