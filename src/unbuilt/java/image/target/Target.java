package image.target;

import android.graphics.drawable.Drawable;

import image.request.LockState;

import image.transition.Transition;

import pro.applock.lifecycle.LifecycleListener;

/**
 * A receiver for the contents of a load that also follows lifecycle events.
 *
 * @param <R> The type of resource this target will receive.
 */
public interface Target<R> extends LifecycleListener {

    /**
     * Called when the load starts.
     *
     * @param placeholder The placeholder drawable to optionally show, or {@code null}.
     */
    void onLoadStarted(Drawable placeholder);

    /**
     * Called when the load failed.
     *
     * @param errorDrawable The error {@link Drawable} to show, possibly {@code null}.
     */
    void onLoadFailed(Drawable errorDrawable);

    /**
     * Called when the load has been cleared.
     *
     * @param placeholder The placeholder drawable to optionally show, or {@code null}.
     */
    void onLoadCleared(Drawable placeholder);

    /**
     * Called when the resource is ready.
     *
     * @param resource   The loaded resource.
     * @param transition The transition to apply, or {@code null}.
     */
    void onResourceReady(R resource, Transition<? super R> transition);

    /**
     * Passes the requested size of this Target to the callback.
     *
     * @param cb The callback to call with the size.
     */
    void getSize(SizeReadyCallback cb);

    /**
     * Drops a callback passed to {@link #getSize(SizeReadyCallback)}.
     *
     * @param cb The callback being removed.
     */
    void removeCallback(SizeReadyCallback cb);

    /** Saves a {@link LockState} to be retrieved later. */
    void setRequest(LockState request);

    /**
     * Returns a previously stored {@link LockState} or null.
     */
    LockState getRequest();
}
