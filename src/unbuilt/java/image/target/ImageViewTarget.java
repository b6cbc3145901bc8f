package image.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import image.transition.Transition;

/**
 * A base {@link ViewTarget} for displaying resources in an {@link
 * android.widget.ImageView}. Animatable resources are started and stopped with the lifecycle.
 *
 * @param <Z> The type of resource that this target will display in the {@link ImageView}.
 */
public abstract class ImageViewTarget<Z> extends ViewTarget<ImageView, Z> implements Transition.ViewAdapter {
    /**
     * The resource currently shown, if it is Animatable. It is null otherwise. onStart and onStop
     * start and stop it with the lifecycle.
     */
    public Animatable animatable;

    public ImageViewTarget(ImageView view) {
        super(view);
    }

    /**
     * Sets the given {@link Drawable} on the view.
     *
     * @param drawable The {@link Drawable} to display in the view.
     */
    public void setDrawable(Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Clearing the resource first resets the tracked animatable before the placeholder is
        // shown.
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setResourceInternal(null);
        setDrawable(errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // When the transition reports that it displayed the resource itself, only the animatable
        // is tracked. Otherwise the resource is set directly.
        if (transition == null || !transition.transition(resource, this)) {
            setResourceInternal(resource);
        } else {
            maybeUpdateAnimatable(resource);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // It is stopped here first, because setResourceInternal(null) only drops the reference.
        if (animatable != null) {
            animatable.stop();
        }
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    /** Subclasses should override this method to load the contents of the resource into the view. */
    public abstract void setResource(Z resource);

    public final void setResourceInternal(Z resource) {
        setResource(resource);
        maybeUpdateAnimatable(resource);
    }

    public final void maybeUpdateAnimatable(Z resource) {
        // A null or non-animatable resource clears the reference. The previous animatable is not
        // stopped here.
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }
}
