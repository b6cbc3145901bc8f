/*
 * Helpers for putting drawables on screen. loadDrawableInto hands a drawable to Glide for display
 * in an ImageView. getBitmapFromResId renders a drawable resource into a new ARGB_8888 bitmap at
 * the drawable's intrinsic size, and returns null when anything fails.
 */
package app.rating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import app.prefs.AndroidUtils;

import code.utils.tools.Tools;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Intrinsics;

public final class ImageTools {
    public static final void loadDrawableInto(Context context, Drawable drawable, ImageView view) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(view, "view");
        Glide.with(context).load(drawable).into(view);
    }

    public static final Bitmap getBitmapFromResId(Context context, int resId) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            Bitmap output = null;
            ResourcesCompat.getDrawable(context.getResources(), resId, null);
            // The drawable that is rasterized comes from the application's resources via
            // AndroidUtils. An unknown resource id throws Resources.NotFoundException, which the
            // catch below logs and turns into null.
            Drawable dr = ResourcesCompat.getDrawable(AndroidUtils.Companion.getApp().getResources(), resId, null);
            if (dr != null) {
                Canvas canvas = new Canvas();
                // A drawable with no intrinsic size, such as a plain colour drawable reporting -1,
                // makes createBitmap throw, which also ends in a logged null.
                output = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                canvas.setBitmap(output);
                dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                dr.draw(canvas);
            }
            return output;
        } catch (Throwable ex) {
            Tools.Companion.logE("ImageTools", "ERROR!!! getBitmapByResId(" + resId + ")", ex);
            return null;
        }
    }
}
