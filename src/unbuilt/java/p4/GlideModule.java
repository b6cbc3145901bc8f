/*
 * Deprecated callback handing a Glide module its context, glide and registry.
 */
package p4;

import android.content.Context;

import com.bumptech.glide.i_2;

@Deprecated
public interface GlideModule {
    void registerComponents(Context context, com.bumptech.glide.b_2 glide, i_2 registry);
}
