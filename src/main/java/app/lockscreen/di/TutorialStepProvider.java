/*
 * Dagger Factory for the TutorialStep binding. get takes an AppLockTutorial from implProvider and
 * returns it as the interface through ServiceBindingsModule.provideTutorialStep.
 * ServiceComponentImpl caches it per component, and the lock presenter depends on it.
 */
package app.lockscreen.di;

import app.tutorial.applock.AppLockTutorial;
import app.tutorial.applock.TutorialStep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TutorialStepProvider implements Factory<TutorialStep> {

    public final ServiceBindingsModule module;
    public final Provider<AppLockTutorial> implProvider;

    public TutorialStepProvider(ServiceBindingsModule module, Provider<AppLockTutorial> implProvider) {
        this.module = module;
        this.implProvider = implProvider;
    }

    @Override
    public TutorialStep get() {
        return provideTutorialStep(module, implProvider.get());
    }

    public static TutorialStep provideTutorialStep(ServiceBindingsModule module, AppLockTutorial impl) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideTutorialStep(impl));
    }

    public static TutorialStepProvider create(ServiceBindingsModule module, Provider<AppLockTutorial> implProvider) {
        return new TutorialStepProvider(module, implProvider);
    }
}
