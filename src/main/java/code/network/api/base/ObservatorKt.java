package code.network.api.base;

import ca.m_2;
import ca.s_2;

import code.network.api.ApiException;
import code.utils.tools.Tools;

import fa.c_2;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.prefs.AndroidUtils;

import pro.applock.R;

public final class ObservatorKt {
    private static final String TAG = "Observator";
    private static final Executor threadPoolExecutor;

    static {
        // At most eight subscriptions made through async run at once; further ones wait in the
        // pool's queue.
        ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(8);
        threadPoolExecutor = newFixedThreadPool;
    }

    /**
     * The error callback never receives the original throwable; singleError replaces it with a
     * generic ApiException.
     */
    public static final <T> c_2 request(s_2<T> single, Function1<? super T, Unit> result, Function1<? super Throwable, Unit> error) {
        c_2 subscribe = single.a(value -> singleResult(result, value), throwable -> singleError(result, error, throwable));
        return subscribe;
    }

    public static final <T> c_2 request(m_2<T> observable, Function1<? super T, Unit> result, Function1<? super Throwable, Unit> error) {
        c_2 subscribe = observable.v(value -> observableResult(result, value), throwable -> observableError(result, error, throwable));
        return subscribe;
    }

    private static final void observableResult(Function1 result, Object value) {
        result.invoke(value);
    }

    // Logs the failure and reports a generic connection error to the caller
    private static final void observableError(Function1 result, Function1 error, Throwable it) {
        try {
            Tools.Companion companion = Tools.Companion;
            String str = "ERROR!! request(" + result + ", " + error;
            companion.logCrash("Observator", str, it);
            // Error code 0 and the localized connection message replace the cause, which reaches
            // only the crash log.
            error.invoke(new ApiException(AndroidUtils.Companion.getString(R.string.default_connection_error), 0));
        } catch (Throwable th) {
            // If the error callback itself throws, that is logged and not rethrown.
            Tools.Companion.logCrash("Observator", "ERROR!! request(" + result + ", " + error, th);
        }
    }

    private static final void singleResult(Function1 result, Object value) {
        result.invoke(value);
    }

    // Logs the failure and reports a generic connection error to the caller
    private static final void singleError(Function1 result, Function1 error, Throwable it) {
        try {
            Tools.Companion companion = Tools.Companion;
            String str = "ERROR!! request(" + result + ", " + error;
            companion.logCrash("Observator", str, it);
            // Same contract as observableError: code 0, the generic message, and the cause kept
            // only in the log.
            error.invoke(new ApiException(AndroidUtils.Companion.getString(R.string.default_connection_error), 0));
        } catch (Throwable th) {
            Tools.Companion.logCrash("Observator", "ERROR!! request(" + result + ", " + error, th);
        }
    }

    // Subscribes on the shared pool and delivers results on the main thread
    public static final <T> m_2<T> async(m_2<T> observable) {
        m_2<T> dematerialize = observable.z(wa.a_2.b(threadPoolExecutor)).o().p(ea.a_2.a()).f();
        return dematerialize;
    }
}
