/*
 * Abstract Glide module whose registerComponents adds nothing to the registry.
 */
package p4;

import android.content.Context;

import com.bumptech.glide.i_2;

public abstract class BaseGlideModule implements GlideModule {
    @Override
    public void registerComponents(Context context, com.bumptech.glide.b_2 glide, i_2 registry) {
    }
}
