/*
 * Radio button that can apply a four-entry ColorStateList keyed by enabled and checked states. The
 * constructor reads styled attributes, passes one optional attribute's value to c_2.d straight
 * away, and only records the theme-colours flag. The list is built once on first need. It is
 * applied either by setUseMaterialThemeColors or, at attachment, by onAttachedToWindow when the
 * flag is set and c_2.b returns null.
 */
package p7;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import m7.p_2;

import t6.b_2;
import t6.j_2;
import t6.k_2;

import u0.c_2;

public class MaterialRadioButton extends AppCompatRadioButton {
    public static final int defaultStyleRes = j_2.q;
    /**
     * The rows are enabled+checked, enabled+unchecked, disabled+checked and disabled+unchecked. A
     * negative id requires that state to be absent, and the colors array below must follow this
     * row order.
     */
    public static final int[][] enabledCheckedStates = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, b_2.L);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is cached after the first build, so later calls reuse it unchanged.
        if (this.materialTintList == null) {
            int checkedColor = g7.a_2.d(this, b_2.f);
            int uncheckedColor = g7.a_2.d(this, b_2.i);
            int baseColor = g7.a_2.d(this, b_2.m);
            int[] colors = new int[enabledCheckedStates.length];
            // Each entry passes baseColor, a second colour and a factor: 1.0 for enabled+checked,
            // 0.54 for enabled+unchecked, and 0.38 for both disabled rows.
            colors[0] = g7.a_2.i(baseColor, checkedColor, 1.0f);
            colors[1] = g7.a_2.i(baseColor, uncheckedColor, 0.54f);
            colors[2] = g7.a_2.i(baseColor, uncheckedColor, 0.38f);
            colors[3] = g7.a_2.i(baseColor, uncheckedColor, 0.38f);
            this.materialTintList = new ColorStateList(enabledCheckedStates, colors);
        }
        return this.materialTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Because the constructor only stores the flag, a flag read from attributes can first take
        // effect here.
        if (this.useMaterialThemeColors && c_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            c_2.d(this, getMaterialThemeColorsTintList());
        } else {
            c_2.d(this, null);
        }
    }

    public MaterialRadioButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // The superclass receives the context returned by z7.a_2.c, and getContext() below reads
        // it back for the attribute lookup.
        super(z7.a_2.c(context, attributeSet, defStyleAttr, defaultStyleRes), attributeSet, defStyleAttr);
        Context themedContext = getContext();
        TypedArray attributes = p_2.i(themedContext, attributeSet, k_2.r3, defStyleAttr, defaultStyleRes);
        if (attributes.hasValue(k_2.s3)) {
            c_2.d(this, q7.c_2.a(themedContext, attributes, k_2.s3));
        }
        this.useMaterialThemeColors = attributes.getBoolean(k_2.t3, false);
        // The TypedArray is recycled after its last read and must not be used afterwards.
        attributes.recycle();
    }
}
