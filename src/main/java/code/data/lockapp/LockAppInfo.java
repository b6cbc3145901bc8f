/*
 * Adapts a LockAppItem for a FlexibleAdapter list, supplying the row layout, a search filter and a
 * sort order. The filter matches when the app name contains the search text, with both lowercased
 * in Locale.ROOT. Items with no model, process or name never match. Sorting puts selected items
 * first.
 */
package code.data.lockapp;

import code.data.LockAppItem;
import code.data.ProcessInfo;
import code.data.adapters.base.AdapterItem;
import code.data.adapters.base.ModelViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import pro.applock.R;

public final class LockAppInfo extends AdapterItem<LockAppItem, LockAppView> implements IFilterable<String>, Comparable<Object> {
    public LockAppInfo(LockAppItem lockAppItem) {
        super(lockAppItem);
        Intrinsics.checkNotNullParameter(lockAppItem, "model");
    }

    @Override
    public int compareTo(Object other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // other must be a LockAppInfo; any other type throws ClassCastException.
        int selected = ((LockAppInfo) other).getModel().getSelected() ? 1 : 0;
        LockAppItem model = getModel();
        // The arguments are reversed (other before this), which gives descending order. If this
        // item is selected and other is not, compare(0, 1) returns -1 and this item sorts first.
        return Intrinsics.compare(selected, model != null && model.getSelected() ? 1 : 0);
    }

    @Override
    public boolean filter(String constraint) {
        String lowerCase;
        Intrinsics.checkNotNullParameter(constraint, "constraint");
        // Locale.ROOT keeps lowercasing the same whatever the device locale is.
        Locale locale = Locale.ROOT;
        boolean matches = false;
        LockAppItem model = getModel();
        if (model != null) {
            ProcessInfo process = model.getProcess();
            if (process != null) {
                String appName = process.getAppName();
                if (appName != null) {
                    lowerCase = appName.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    if (lowerCase != null) {
                        String lowerConstraint = constraint.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerConstraint, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                        // The false flag means case-sensitive, which is enough since both sides
                        // are already lowercased. For example, "Chrome" matches "HRO". An empty
                        // constraint matches every item that has a name.
                        matches = StringsKt.contains(lowerCase, lowerConstraint, false);
                    }
                }
            }
        }
        return matches;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ModelViewHolder<LockAppView> holder, int position, List<Object> payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_lock_app_item;
    }
}
