/*
 * Defers subscribing to the upstream source into a SubscribeTask, which is passed to the
 * scheduler. The downstream observer learns of the subscription at once. SubscribeOnObserver sits
 * between the two, forwarding every signal unchanged and holding two disposables: the one returned
 * for the task in its own reference, and the one the source gives in onSubscribe. Disposing it
 * disposes both.
 */
package app.rx.operators;

import ca.ObservableSource;
import ca.Observer;
import ca.Scheduler;
import fa.Disposable;
import ia.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class ObservableSubscribeOn<T> extends AbstractObservableWithUpstream<T, T> {
    public final Scheduler scheduler;

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer);
        // The observer receives the parent before the task exists, so it can dispose even before
        // the upstream subscribe happens.
        observer.onSubscribe(parent);
        // The Disposable returned for the task is stored in the parent, so the parent's dispose()
        // reaches it.
        parent.setUpstream(scheduler.b(new SubscribeTask(parent)));
    }

    public ObservableSubscribeOn(ObservableSource<T> source, Scheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    public final class SubscribeTask implements Runnable {
        public final SubscribeOnObserver<T> observer;

        public SubscribeTask(SubscribeOnObserver<T> observer) {
            this.observer = observer;
        }

        @Override
        public void run() {
            // Subscribing with the parent makes the source's onSubscribe store the upstream
            // disposable in upstreamDisposable.
            ObservableSubscribeOn.this.source.subscribe(this.observer);
        }
    }

    /**
     * The inherited reference holds the task's Disposable, while upstreamDisposable holds the
     * source's.
     */
    public static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;
        public final AtomicReference<Disposable> upstreamDisposable;

        @Override
        public void dispose() {
            // The source's subscription is disposed first, then the task's Disposable.
            DisposableHelper.dispose(this.upstreamDisposable);
            DisposableHelper.dispose(this);
        }

        @Override
        public void onError(Throwable error) {
            this.downstream.onError(error);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            DisposableHelper.setOnce(this.upstreamDisposable, disposable);
        }

        @Override
        public void onNext(T value) {
            this.downstream.onNext(value);
        }

        public void setUpstream(Disposable disposable) {
            DisposableHelper.setOnce(this, disposable);
        }

        @Override
        public boolean isDisposed() {
            // Only the task reference is checked; upstreamDisposable is not consulted.
            return DisposableHelper.isDisposed(get());
        }

        public SubscribeOnObserver(Observer<? super T> observer) {
            this.downstream = observer;
            this.upstreamDisposable = new AtomicReference<>();
        }
    }
}
