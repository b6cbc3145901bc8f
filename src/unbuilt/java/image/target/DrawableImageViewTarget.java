package image.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A {@link Target} that shows {@link android.graphics.drawable.Drawable}s
 * in an {@link android.widget.ImageView}.
 */
public class DrawableImageViewTarget extends ImageViewTarget<Drawable> {

    public DrawableImageViewTarget(ImageView view) {
        super(view);
    }

    /**
     * Sets the Drawable on the view using {@link
     * android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)}.
     *
     * @param resource The drawable to display.
     */
    @Override
    public void setResource(Drawable resource) {
        // A null resource clears the image. ImageViewTarget then sets the placeholder or error
        // drawable.
        view.setImageDrawable(resource);
    }
}
