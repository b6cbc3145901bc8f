/*
 * Loads drawables from resource IDs, first through the AppCompat loader and then through
 * ResourcesCompat when that path fails or is switched off. The shared volatile flag turns off the
 * AppCompat path for all later calls once its class turns out to be missing.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public final class ResourceDrawables {
    /**
     * Cleared on NoClassDefFoundError and never set back to true here.
     */
    public static volatile boolean useNativeLoader = true;

    public static Drawable loadAppCompatDrawable(Context context, int resId, Resources.Theme theme) {
        // A non-null theme is applied by wrapping the context, so AppCompat resolves theme
        // attributes against it.
        return AppCompatResources.getDrawable(theme != null ? new ContextThemeWrapper(context, theme) : context, resId);
    }

    public static Drawable loadDrawable(Context context, Context targetContext, int resId, Resources.Theme theme) {
        try {
            if (useNativeLoader) {
                return loadAppCompatDrawable(targetContext, resId, theme);
            }
        } catch (NoClassDefFoundError ignored) {
            useNativeLoader = false;
        } catch (IllegalStateException e) {
            // An IllegalStateException is rethrown when both contexts belong to the same package.
            // For another package's context, the plain ContextCompat loader is used instead.
            if (context.getPackageName().equals(targetContext.getPackageName())) {
                throw e;
            }
            return ContextCompat.getDrawable(targetContext, resId);
        } catch (Resources.NotFoundException ignored) {
            // fall back to the loader below
        }
        if (theme == null) {
            theme = targetContext.getTheme();
        }
        return loadSupportDrawable(targetContext, resId, theme);
    }

    public static Drawable loadDrawableSameContext(Context context, int resId, Resources.Theme theme) {
        return loadDrawable(context, context, resId, theme);
    }

    public static Drawable loadDrawableWithContext(Context context, Context targetContext, int resId) {
        return loadDrawable(context, targetContext, resId, null);
    }

    public static Drawable loadSupportDrawable(Context context, int resId, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, theme);
    }
}
