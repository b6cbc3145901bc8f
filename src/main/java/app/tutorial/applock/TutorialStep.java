/*
 * Entry point for showing a tutorial against a given host.
 */
package app.tutorial.applock;

public interface TutorialStep {
    void showTutorial(TutorialHost tutorialHost);
}
