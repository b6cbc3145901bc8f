package app.lock.section;

import app.tutorial.applock.TutorialStep;
import app.stage.StageHandler;

public final class LockDependencyInjector {
    /**
     * Each method writes one field directly: this one sets createTutorial, and injectKeyViewModel
     * sets tutorial.
     */
    public static void injectLockViewModel(LockAppPresenter instance, StageHandler param) {
        instance.createTutorial = param;
    }

    public static void injectKeyViewModel(LockAppPresenter instance, TutorialStep param) {
        instance.tutorial = param;
    }
}
