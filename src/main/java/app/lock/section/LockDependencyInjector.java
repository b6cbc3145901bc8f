package app.lock.section;

import app.tutorial.applock.TutorialStep;
import app.stage.StageHandler;

public final class LockDependencyInjector {
    /**
     * Each method writes one field directly: this one sets createTutorial, and injectTutorial
     * sets tutorial.
     */
    public static void injectCreateTutorial(LockAppPresenter instance, StageHandler param) {
        instance.createTutorial = param;
    }

    public static void injectTutorial(LockAppPresenter instance, TutorialStep param) {
        instance.tutorial = param;
    }
}
