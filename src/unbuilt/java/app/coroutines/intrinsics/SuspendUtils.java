/*
 * Static getter for the shared COROUTINE_SUSPENDED marker, alongside the inherited continuation
 * helper.
 */
package app.coroutines.intrinsics;

public class SuspendUtils extends ContinuationUtils {
    public static final Object getCOROUTINE_SUSPENDED() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
