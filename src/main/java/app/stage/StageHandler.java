package app.stage;

import app.tutorial.create.LockViewProvider;

/**
 * The create tutorial: shows the lock types to choose from. A null provider shows nothing.
 */
public interface StageHandler {
    void show(LockViewProvider lockViewProvider);
}
