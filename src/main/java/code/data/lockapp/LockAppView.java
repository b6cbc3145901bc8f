/*
 * Renders one lock-app row: the app name, the app icon and a selection check mark, and turns a tap
 * anywhere on the row into toggling that mark. setModel fills the views from the item and installs
 * a click listener bound to that item. A click flips the check view, copies its state into the
 * current model and reports event 9 with the item to the listener. Child views are looked up
 * through a per-instance id cache.
 */
package code.data.lockapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.attributes.ResourceIds;
import app.ui.base.BaseRelativeView;
import app.rating.ImageTools;
import app.lockscreen.view.ModelView;

import code.data.LockAppItem;
import code.utils.tools.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class LockAppView extends BaseRelativeView implements ModelView<LockAppItem> {
    private final String TAG;
    private ModelView.ModelListener listener;
    private LockAppItem model;
    /**
     * Maps view ids to children that were found. It is filled lazily by _$_findCachedViewById and
     * emptied by _$_clearFindViewByIdCache.
     */
    public Map<Integer, View> _$_findViewCache;

    public LockAppView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.TAG = LockAppView.class.getSimpleName();
        this._$_findViewCache = new LinkedHashMap();
    }

    public LockAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.TAG = LockAppView.class.getSimpleName();
        this._$_findViewCache = new LinkedHashMap();
    }

    public LockAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.TAG = LockAppView.class.getSimpleName();
        this._$_findViewCache = new LinkedHashMap();
    }

    private static final void runClickAction(Function0<Unit> clickAction, View view) {
        Intrinsics.checkNotNullParameter(clickAction, "$clickAction");
        clickAction.invoke();
    }

    // Toggles the selection mark, stores it in the current model and reports the click.
    private static final Unit toggleSelection(LockAppView lockAppView, LockAppItem item) {
        // The new state is the inverse of the check view's current state, so the view, not the
        // model, decides the toggle.
        lockAppView._$_findCachedViewById(ResourceIds.checkOfLockApp).setSelected(!((AppCompatImageView) lockAppView._$_findCachedViewById(ResourceIds.checkOfLockApp)).isSelected());
        // After setModel(null) the old click listener stays installed and the model is null. In
        // that case only the view toggles, and the listener still gets the item captured earlier.
        LockAppItem model = lockAppView.getModel();
        if (model != null) {
            model.setSelected(((AppCompatImageView) lockAppView._$_findCachedViewById(ResourceIds.checkOfLockApp)).isSelected());
        }
        ModelView.ModelListener listener = lockAppView.getListener();
        if (listener != null) {
            listener.onItemEvent(9, item);
            return Unit.INSTANCE;
        }
        // Null means no listener was set; runClickAction discards the result either way.
        return null;
    }

    public void _$_clearFindViewByIdCache() {
        this._$_findViewCache.clear();
    }

    public View _$_findCachedViewById(int id) {
        Map<Integer, View> viewCache = this._$_findViewCache;
        View found = viewCache.get(Integer.valueOf(id));
        // A miss falls back to findViewById. Only non-null results are cached, so a missing id is
        // searched again on every call.
        if (found == null) {
            View findViewById = findViewById(id);
            if (findViewById != null) {
                viewCache.put(Integer.valueOf(id), findViewById);
                found = findViewById;
            } else {
                found = null;
            }
        }
        return found;
    }

    public LockAppItem getModel() {
        return this.model;
    }

    public ModelView.ModelListener getListener() {
        return this.listener;
    }

    public final String getTAG() {
        return this.TAG;
    }

    @Override
    public void prepareView() {
        isInEditMode();
    }

    @Override
    public void setListener(ModelView.ModelListener listener) {
        this.listener = listener;
    }

    @Override
    public void setModel(LockAppItem lockAppItem) {
        this.model = lockAppItem;
        // A null item only clears the stored model; the views keep their old contents and click
        // listener. A non-null item must have a process, since its name and package are read
        // without a check.
        if (lockAppItem != null) {
            ((AppCompatTextView) _$_findCachedViewById(ResourceIds.nameOfLockApp)).setText(lockAppItem.getProcess().getAppName());
            Drawable appIconDrawable = Tools.Companion.getAppIconDrawable(lockAppItem.getProcess().getAppPackage());
            // When no icon drawable is found, the icon view is left unchanged.
            if (appIconDrawable != null) {
                Context context = getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                AppCompatImageView iconOfLockApp = (AppCompatImageView) _$_findCachedViewById(ResourceIds.iconOfLockApp);
                Intrinsics.checkNotNullExpressionValue(iconOfLockApp, "iconOfLockApp");
                ImageTools.loadDrawableInto(context, appIconDrawable, iconOfLockApp);
            }
            AppCompatImageView checkView = (AppCompatImageView) _$_findCachedViewById(ResourceIds.checkOfLockApp);
            if (checkView != null) {
                // Sets the mark from the item, so a reused row does not keep the previous item's
                // state.
                checkView.setSelected(lockAppItem.getSelected());
            }
            // Each bind replaces the previous click listener with one that captures this item.
            final Function0<Unit> clickAction = () -> toggleSelection(this, lockAppItem);
            setOnClickListener(view -> runClickAction(clickAction, view));
        }
    }
}
