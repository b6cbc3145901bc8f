/*
 * A FlexibleAdapter that also carries a ModelView listener, which AdapterItem.createViewHolder
 * passes to each view holder it creates. Constructors that take no listener leave it null, so
 * holders made through them get no listener.
 */
package code.data.adapters.base;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import app.lockscreen.view.ModelView;

public final class FlexibleModelAdapter<T extends IFlexible<?>> extends FlexibleAdapter<T> {
    private ModelView.ModelListener listener;

    public FlexibleModelAdapter(List<? extends T> items) {
        // The raw casts let a list of a subtype of T be passed to the parent constructor, which
        // takes List<T>.
        super((List<T>) (List) items);
    }

    public FlexibleModelAdapter(List<? extends T> items, Object listeners) {
        super((List<T>) (List) items, listeners);
    }

    public FlexibleModelAdapter(List<? extends T> items, Object listeners, boolean stableIds) {
        super((List<T>) (List) items, listeners, stableIds);
    }

    public FlexibleModelAdapter(ModelView.ModelListener listener) {
        // Starts with an empty list, so items are added later through the adapter.
        super((List) (new ArrayList()));
        this.listener = listener;
    }

    public FlexibleModelAdapter(List<? extends T> items, Object listeners, ModelView.ModelListener listener) {
        super((List<T>) (List) items, listeners);
        this.listener = listener;
    }

    public FlexibleModelAdapter(List<? extends T> items, Object listeners, boolean stableIds, ModelView.ModelListener listener) {
        super((List<T>) (List) items, listeners, stableIds);
        this.listener = listener;
    }

    public final ModelView.ModelListener getListener() {
        return this.listener;
    }
}
