/*
 * Runs RxJava requests and routes their outcomes to Kotlin callbacks. request subscribes a Single
 * or an Observable and passes each value to result. Any failure is logged and handed to error as
 * an ApiException with the localized default connection error and code 0. async subscribes on a
 * shared pool of eight threads and delivers notifications on the Android main thread.
 */
package code.network.api.base;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import code.network.api.ApiException;
import code.utils.tools.Tools;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.prefs.AndroidUtils;

import pro.applock.R;

public final class ObservatorKt {
    private static final String TAG = "Observator";
    private static final Executor threadPoolExecutor;

    static {
        // Eight threads are shared by every async call, so further subscriptions wait for a free
        // thread.
        threadPoolExecutor = Executors.newFixedThreadPool(8);
    }

    public static final <T> Disposable request(Single<T> single, Function1<? super T, Unit> result, Function1<? super Throwable, Unit> error) {
        // Subscribing starts the request at once; the caller owns the returned Disposable.
        return single.subscribe(value -> singleResult(result, value), throwable -> singleError(result, error, throwable));
    }

    public static final <T> Disposable request(Observable<T> observable, Function1<? super T, Unit> result, Function1<? super Throwable, Unit> error) {
        return observable.subscribe(value -> observableResult(result, value), throwable -> observableError(result, error, throwable));
    }

    private static final void observableResult(Function1 result, Object value) {
        result.invoke(value);
    }

    // Logs the failure and reports a generic connection error to the caller
    private static final void observableError(Function1 result, Function1 error, Throwable it) {
        // The original throwable only reaches the log, and error always gets the same generic
        // message.
        try {
            Tools.Companion.logCrash("Observator", "ERROR!! request(" + result + ", " + error, it);
            error.invoke(new ApiException(AndroidUtils.Companion.getString(R.string.default_connection_error), 0));
        } catch (Throwable th) {
            Tools.Companion.logCrash("Observator", "ERROR!! request(" + result + ", " + error, th);
        }
    }

    private static final void singleResult(Function1 result, Object value) {
        result.invoke(value);
    }

    // Logs the failure and reports a generic connection error to the caller
    private static final void singleError(Function1 result, Function1 error, Throwable it) {
        try {
            Tools.Companion.logCrash("Observator", "ERROR!! request(" + result + ", " + error, it);
            error.invoke(new ApiException(AndroidUtils.Companion.getString(R.string.default_connection_error), 0));
        } catch (Throwable th) {
            Tools.Companion.logCrash("Observator", "ERROR!! request(" + result + ", " + error, th);
        }
    }

    // Subscribes on the shared pool and delivers results on the main thread
    public static final <T> Observable<T> async(Observable<T> observable) {
        // materialize turns values, errors and completion into ordinary items. Because of that,
        // observeOn cannot let an error overtake values still queued, and dematerialize unwraps
        // them on the main thread in their original order.
        return observable.subscribeOn(Schedulers.from(threadPoolExecutor)).materialize().observeOn(AndroidSchedulers.mainThread()).dematerialize();
    }
}
