/*
 * Dagger factory for AppLockTutorial. One shared factory instance is kept in a holder class, while
 * each get call builds a new tutorial with no dependencies, so the factory itself holds no state.
 */
package app.tutorial.applock;

import dagger.internal.Factory;

public final class AppLockTutorialProvider implements Factory<AppLockTutorial> {

    public static final class SingletonHolder {
        public static final AppLockTutorialProvider instance = new AppLockTutorialProvider();

        public static AppLockTutorialProvider getInstance() {
            return instance;
        }
    }

    public static AppLockTutorialProvider create() {
        return SingletonHolder.getInstance();
    }

    public static AppLockTutorial newInstance() {
        return new AppLockTutorial();
    }

    @Override
    public AppLockTutorial get() {
        return newInstance();
    }
}
