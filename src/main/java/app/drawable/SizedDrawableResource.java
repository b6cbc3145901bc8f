/*
 * Concrete drawable resource that has nothing to recycle and estimates its cache size as four
 * bytes per intrinsic pixel.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

public final class SizedDrawableResource extends AbstractDrawableResource<Drawable> {
    public SizedDrawableResource(Drawable drawable) {
        super(drawable);
    }

    public static Resource<Drawable> create(Drawable drawable) {
        if (drawable != null) {
            return new SizedDrawableResource(drawable);
        }
        return null;
    }

    @Override
    public void recycle() {
        // nothing to release
    }

    @Override
    public int getSize() {
        // A 10×20 drawable gives 800. An unknown size of -1 in one dimension gives a negative
        // product, which is raised to 1.
        return Math.max(1, this.drawable.getIntrinsicWidth() * this.drawable.getIntrinsicHeight() * 4);
    }

    @Override
    public Class<Drawable> getResourceClass() {
        return (Class<Drawable>) this.drawable.getClass();
    }
}
