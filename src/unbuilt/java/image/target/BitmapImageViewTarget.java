package image.target;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A {@link Target} that shows bitmaps in an {@link android.widget.ImageView}.
 */
public class BitmapImageViewTarget extends ImageViewTarget<Bitmap> {

    public BitmapImageViewTarget(ImageView view) {
        super(view);
    }

    /**
     * Sets the bitmap on the view using {@link
     * android.widget.ImageView#setImageBitmap(android.graphics.Bitmap)}.
     *
     * @param resource The bitmap to display.
     */
    @Override
    public void setResource(Bitmap resource) {
        // A null bitmap, passed when a load starts, fails or is cleared, empties the view before
        // the placeholder is shown.
        view.setImageBitmap(resource);
    }
}
