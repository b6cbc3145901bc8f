/*
 * Picks one ViewUtilsImpl by SDK level when the class loads and forwards most calls to it.
 * getWindowId and getOverlay instead build Api18 wrappers directly on every call. ALPHA_PROPERTY
 * and CLIP_BOUNDS_PROPERTY expose transition alpha and clip bounds as animatable properties.
 */
package app.view;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

import q0.z_2;

/**
 * View-related helpers that work across Android versions by delegating to a
 * version-specific implementation. Besides layout and matrix helpers it saves,
 * clears and applies a transition alpha value on the view.
 */
public class ViewUtils {

    /**
     * Public and not final: every forwarding method reads it at call time, so replacing it changes
     * all of them.
     */
    public static ViewUtilsImpl IMPL;

    // Static initializer for finding which implementation to use
    static {
        // Q is API 29; every lower level, including ones below 23, gets ViewUtilsApi23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            IMPL = new ViewUtilsApi29();
        } else {
            IMPL = new ViewUtilsApi23();
        }
    }

    public static void transformMatrixToGlobal(View view,
                                               Matrix matrix) {
        IMPL.transformMatrixToGlobal(view, matrix);
    }

    public static void transformMatrixToLocal(View view,
                                              Matrix matrix) {
        IMPL.transformMatrixToLocal(view, matrix);
    }

    public static WindowIdImpl getWindowId(View view) {
        return new WindowIdApi18(view);
    }

    public static ViewOverlayImpl getOverlay(View view) {
        return new ViewOverlayApi18(view);
    }

    public static float getTransitionAlpha(View view) {
        return IMPL.getTransitionAlpha(view);
    }

    public static void setTransitionAlpha(View view, float alpha) {
        IMPL.setTransitionAlpha(view, alpha);
    }


    public static void setTransitionVisibility(View view,
                                               int visibility) {
        IMPL.setTransitionVisibility(view, visibility);
    }

    public static void saveNonTransitionAlpha(View view) {
        IMPL.saveNonTransitionAlpha(view);
    }

    public static void clearNonTransitionAlpha(View view) {
        IMPL.clearNonTransitionAlpha(view);
    }

    public static void setLeftTopRightBottom(View view, int left, int top, int right,
                                             int bottom) {
        IMPL.setLeftTopRightBottom(view, left, top, right, bottom);
    }

    /**
     * Reads and writes go through getTransitionAlpha and setTransitionAlpha, so they use IMPL
     * rather than the View's own alpha property.
     */
    public static final Property<View, Float> ALPHA_PROPERTY =
            new Property<View, Float>(Float.class, "translationAlpha") {
                @Override
                public Float get(View object) {
                    return getTransitionAlpha(object);
                }

                @Override
                public void set(View object, Float value) {
                    // value is unboxed here, so a null Float throws NullPointerException.
                    setTransitionAlpha(object, value);
                }
            };

    /**
     * Property for setting clip bounds.
     */
    public static final Property<View, Rect> CLIP_BOUNDS_PROPERTY =
            new Property<View, Rect>(Rect.class, "clipBounds") {
                @Override
                public Rect get(View view) {
                    return z_2.u(view);
                }

                @Override
                public void set(View view, Rect clipBounds) {
                    z_2.v0(view, clipBounds);
                }
            };
}
