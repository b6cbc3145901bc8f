/*
 * Wraps a non-null Drawable as a Glide Resource that can prepare its bitmap ahead of drawing and
 * hands out a fresh copy on each get when the drawable has a constant state. Subclasses supply the
 * size, recycling and resource class.
 */
package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

public abstract class AbstractDrawableResource<T extends Drawable> implements Resource<T>, Initializable {
    public final T drawable;

    public AbstractDrawableResource(T drawable) {
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    @Override
    public void initialize() {
        T drawable = this.drawable;
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
        } else if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
        }
    }

    @Override
    public final T get() {
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        // Without a constant state, the same instance is returned, so all callers share its bounds
        // and state.
        return constantState == null ? this.drawable : (T) constantState.newDrawable();
    }
}
