/*
 * Returns the intercepted form of a continuation when one is available: a ContinuationImpl whose
 * g() gives a non-null continuation is replaced by that value, while any other continuation, or a
 * null result from g(), leaves the argument returned as is.
 */
package app.coroutines.intrinsics;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.internal.Intrinsics;

public class ContinuationUtils {
    public static final <T> Continuation<T> unwrapIntercepted(Continuation<? super T> continuation) {
        Continuation<T> intercepted;
        Intrinsics.f(continuation, "<this>");
        ContinuationImpl continuationImpl = continuation instanceof ContinuationImpl ? (ContinuationImpl) continuation : null;
        if (continuationImpl != null && (intercepted = (Continuation<T>) continuationImpl.g()) != null) {
            continuation = intercepted;
        }
        return (Continuation<T>) continuation;
    }
}
