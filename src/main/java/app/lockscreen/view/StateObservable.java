/*
 * Accepts a no-argument Kotlin callback for observing state.
 */
package app.lockscreen.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface StateObservable {
    void observeState(Function0<Unit> function0);
}
