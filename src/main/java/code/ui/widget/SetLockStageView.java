/*
 * A three-step progress indicator that inflates its layout and shows, for each step, either an on
 * view with its label or an off view, depending on the current Stage. When the view is built from
 * XML, the stage comes from the first styled attribute, mapped by stageFromIndex. setStage can
 * change it later and redraws at once. Child views are found by id through a cache, and each
 * lookup is null-checked, so a layout lacking some id just skips that view.
 */
package code.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.attributes.ResourceIds;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import pro.applock.R;

public final class SetLockStageView extends LinearLayoutCompat {

    /**
     * Filled lazily by findCachedView; keys are child ids, values the views found under this
     * layout.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public final int layoutId = R.layout.widget_set_lock_stage_view;

    /**
     * Starts at NON. A view built without attributes keeps it and is never redrawn until setStage
     * is called, so the layout's own visibilities show.
     */
    private Stage stage = Stage.NON;

    /**
     * Declared in order of steps reached: NON means none, THREE means all three.
     */
    public enum Stage {
        NON,
        ONE,
        TWO,
        THREE
    }

    public final Stage getStage() {
        return this.stage;
    }

    /**
     * Rejects null, so updateStageViews always switches on a real constant; the visibilities
     * change right away.
     */
    public final void setStage(Stage stage) {
        Intrinsics.checkNotNullParameter(stage, "stage");
        this.stage = stage;
        updateStageViews();
    }

    /**
     * Maps 0 to NON, 1 to ONE, 2 to TWO and 3 to THREE; any other value, e.g. -1 or 7, falls back
     * to ONE.
     */
    public final Stage stageFromIndex(int index) {
        return index != 0 ? index != 1 ? index != 2 ? index != 3 ? Stage.ONE : Stage.THREE : Stage.TWO : Stage.ONE : Stage.NON;
    }

    public SetLockStageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // Mask 2 keeps the given attrs and sets defStyleAttr to 0.
        readAttributes$default(this, attrs, 0, 2, null);
    }

    // Bits of mask select which arguments take their default values.
    public static void readAttributes$default(SetLockStageView setLockStageView, AttributeSet attributeSet, int defStyleAttr, int mask, Object marker) {
        if ((mask & 1) != 0) {
            attributeSet = null;
        }
        if ((mask & 2) != 0) {
            defStyleAttr = 0;
        }
        setLockStageView.readAttributes(attributeSet, defStyleAttr);
    }

    public final void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // Inflates before the attributes are read, so the stage views exist when setStage redraws.
        inflate(getContext(), layoutId, this);

        if (attrs != null) {
            // Reads the SetLockStageView styleable with no default style resource.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SetLockStageView, defStyleAttr, 0);
            Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr…tageView,defStyleAttr, 0)");

            // Default 1 means a view whose XML omits the attribute starts at ONE, not NON.
            int stageIndex = typedArray.getInt(0, 1);
            setStage(stageFromIndex(stageIndex));
            updateStageViews();

            typedArray.recycle();
        }
    }

    /**
     * For stage k, the first k steps show their on view and on label and hide their off view, and
     * the remaining steps show their off view and hide the on view and label. For example, TWO
     * shows steps one and two as on with labels and step three as off. Each cast expects an
     * AppCompatTextView, so a child of another type under these ids would throw
     * ClassCastException.
     */
    public final void updateStageViews() {
        Stage stage = getStage();
        switch (stage) {
            // No step reached: all three off views visible, every on view and label gone.
            case NON:
                TextView textView = (AppCompatTextView) findCachedView(ResourceIds.stageOneOn);
                if (textView != null) textView.setVisibility(View.GONE);

                TextView textView1 = (AppCompatTextView) findCachedView(ResourceIds.stageTwoOn);
                if (textView1 != null) textView1.setVisibility(View.GONE);

                TextView textView2 = (AppCompatTextView) findCachedView(ResourceIds.stageThreeOn);
                if (textView2 != null) textView2.setVisibility(View.GONE);

                TextView textView3 = (AppCompatTextView) findCachedView(ResourceIds.stageOneOff);
                if (textView3 != null) textView3.setVisibility(View.VISIBLE);

                TextView textView4 = (AppCompatTextView) findCachedView(ResourceIds.stageTwoOff);
                if (textView4 != null) textView4.setVisibility(View.VISIBLE);

                TextView textView5 = (AppCompatTextView) findCachedView(ResourceIds.stageThreeOff);
                if (textView5 != null) textView5.setVisibility(View.VISIBLE);

                TextView textView6 = (AppCompatTextView) findCachedView(ResourceIds.stageOneOnLabel);
                if (textView6 != null) textView6.setVisibility(View.GONE);

                TextView textView7 = (AppCompatTextView) findCachedView(ResourceIds.stageTwoOnLabel);
                if (textView7 != null) textView7.setVisibility(View.GONE);

                TextView textView8 = (AppCompatTextView) findCachedView(ResourceIds.stageThreeOnLabel);
                if (textView8 != null) textView8.setVisibility(View.GONE);
                return;
            // First step on with its label; steps two and three show their off views.
            case ONE:
                TextView textView9 = (AppCompatTextView) findCachedView(ResourceIds.stageOneOn);
                if (textView9 != null) textView9.setVisibility(View.VISIBLE);

                TextView textView10 = (AppCompatTextView) findCachedView(ResourceIds.stageTwoOn);
                if (textView10 != null) textView10.setVisibility(View.GONE);

                TextView textView11 = (AppCompatTextView) findCachedView(ResourceIds.stageThreeOn);
                if (textView11 != null) textView11.setVisibility(View.GONE);

                TextView textView12 = (AppCompatTextView) findCachedView(ResourceIds.stageOneOff);
                if (textView12 != null) textView12.setVisibility(View.GONE);

                TextView textView13 = (AppCompatTextView) findCachedView(ResourceIds.stageTwoOff);
                if (textView13 != null) textView13.setVisibility(View.VISIBLE);

                TextView textView14 = (AppCompatTextView) findCachedView(ResourceIds.stageThreeOff);
                if (textView14 != null) textView14.setVisibility(View.VISIBLE);

                TextView textView15 = (AppCompatTextView) findCachedView(ResourceIds.stageOneOnLabel);
                if (textView15 != null) textView15.setVisibility(View.VISIBLE);

                TextView textView16 = (AppCompatTextView) findCachedView(ResourceIds.stageTwoOnLabel);
                if (textView16 != null) textView16.setVisibility(View.GONE);

                TextView textView17 = (AppCompatTextView) findCachedView(ResourceIds.stageThreeOnLabel);
                if (textView17 != null) textView17.setVisibility(View.GONE);
                return;
            // Steps one and two on with labels; only step three shows its off view.
            case TWO:
                TextView textView18 = (AppCompatTextView) findCachedView(ResourceIds.stageOneOn);
                if (textView18 != null) textView18.setVisibility(View.VISIBLE);

                TextView textView19 = (AppCompatTextView) findCachedView(ResourceIds.stageTwoOn);
                if (textView19 != null) textView19.setVisibility(View.VISIBLE);

                TextView textView20 = (AppCompatTextView) findCachedView(ResourceIds.stageThreeOn);
                if (textView20 != null) textView20.setVisibility(View.GONE);

                TextView textView21 = (AppCompatTextView) findCachedView(ResourceIds.stageOneOff);
                if (textView21 != null) textView21.setVisibility(View.GONE);

                TextView textView22 = (AppCompatTextView) findCachedView(ResourceIds.stageTwoOff);
                if (textView22 != null) textView22.setVisibility(View.GONE);

                TextView textView23 = (AppCompatTextView) findCachedView(ResourceIds.stageThreeOff);
                if (textView23 != null) textView23.setVisibility(View.VISIBLE);

                TextView textView24 = (AppCompatTextView) findCachedView(ResourceIds.stageOneOnLabel);
                if (textView24 != null) textView24.setVisibility(View.VISIBLE);

                TextView textView25 = (AppCompatTextView) findCachedView(ResourceIds.stageTwoOnLabel);
                if (textView25 != null) textView25.setVisibility(View.VISIBLE);

                TextView textView26 = (AppCompatTextView) findCachedView(ResourceIds.stageThreeOnLabel);
                if (textView26 != null) textView26.setVisibility(View.GONE);
                return;
            // All on views and labels visible, every off view gone.
            case THREE:
                TextView textView27 = (AppCompatTextView) findCachedView(ResourceIds.stageOneOn);
                if (textView27 != null) textView27.setVisibility(View.VISIBLE);

                TextView textView28 = (AppCompatTextView) findCachedView(ResourceIds.stageTwoOn);
                if (textView28 != null) textView28.setVisibility(View.VISIBLE);

                TextView textView29 = (AppCompatTextView) findCachedView(ResourceIds.stageThreeOn);
                if (textView29 != null) textView29.setVisibility(View.VISIBLE);

                TextView textView30 = (AppCompatTextView) findCachedView(ResourceIds.stageOneOff);
                if (textView30 != null) textView30.setVisibility(View.GONE);

                TextView textView31 = (AppCompatTextView) findCachedView(ResourceIds.stageTwoOff);
                if (textView31 != null) textView31.setVisibility(View.GONE);

                TextView textView32 = (AppCompatTextView) findCachedView(ResourceIds.stageThreeOff);
                if (textView32 != null) textView32.setVisibility(View.GONE);

                TextView textView33 = (AppCompatTextView) findCachedView(ResourceIds.stageOneOnLabel);
                if (textView33 != null) textView33.setVisibility(View.VISIBLE);

                TextView textView34 = (AppCompatTextView) findCachedView(ResourceIds.stageTwoOnLabel);
                if (textView34 != null) textView34.setVisibility(View.VISIBLE);

                TextView textView35 = (AppCompatTextView) findCachedView(ResourceIds.stageThreeOnLabel);
                if (textView35 != null) textView35.setVisibility(View.VISIBLE);
                return;
            // Not reached for the four declared constants, which are all handled above.
            default:
                return;
        }
    }

    /**
     * Hits are kept in viewCache. A miss returns null and is not stored, so the next call searches
     * the hierarchy again.
     */
    public View findCachedView(int resId) {
        View view = viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            if (view != null) {
                viewCache.put(resId, view);
            } else {
                view = null;
            }
        }
        return view;
    }
}
