package app.lockscreen.view;

import kb.Function0;
import ya.Unit;

/**
 * Registers a callback to run on state changes.
 */
public interface StateObservable {
    void observeState(Function0<Unit> function0);
}
