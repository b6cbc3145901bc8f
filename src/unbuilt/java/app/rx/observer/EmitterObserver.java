/*
 * Receives a stream's subscription handle, its items, an error and completion.
 */
package app.rx.observer;

public interface EmitterObserver<T> {
    void onComplete();

    void onError(Throwable exception);

    void onNext(T value);

    void onSubscribe(dc.c_2 disposable);
}
