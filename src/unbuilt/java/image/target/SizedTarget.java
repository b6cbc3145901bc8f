package image.target;

import android.graphics.drawable.Drawable;

import image.request.LockState;

import image.util.Util;

/**
 * A base {@link Target} for resources of a fixed width and height.
 *
 * @param <T> The type of resource that will be loaded for this target.
 */
public abstract class SizedTarget<T> implements Target<T> {
    /**
     * Holds the last request passed to setRequest. It stays null until one is set.
     */
    public              LockState                      request;
    public final        int                            width;
    public final        int                            height;

    public SizedTarget() {
        // With no arguments, both dimensions are reported as the original size.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * @param width  The width to report, or {@link Integer#MIN_VALUE} for the original size.
     * @param height The height to report, or {@link Integer#MIN_VALUE} for the original size.
     */
    public SizedTarget(int width, int height) {
        // Any pair that Util.isValidDimensions refuses makes the constructor throw, so no target
        // ever stores invalid dimensions.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException(
                    "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given" + " width: " + width + " and height: " + height);
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        // The fixed size is reported at once, inside this call. Nothing is kept, which is why
        // removeCallback has nothing to undo.
        cb.onSizeReady(width, height);
    }

    @Override
    public final void removeCallback(SizeReadyCallback cb) {
        // Do nothing, we don't retain a reference to our callback.
    }

    @Override
    public final void setRequest(LockState request) {
        this.request = request;
    }

    /**
     * Returns any previously set request.
     */
    @Override
    public final LockState getRequest() {
        return request;
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // Do nothing.
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // Do nothing.
    }

    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }
}
