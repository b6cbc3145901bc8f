/*
 * A base class for FlexibleAdapter items that wrap one model object and show it in a view which
 * implements ModelView. Two items are equal and hash alike based only on their concrete class and
 * their model, so the adapter can match them across list updates. Binding pushes the model into
 * the holder's view. Creating a holder also copies the listener from a FlexibleModelAdapter,
 * linking views to the screen that owns the list.
 */
package code.data.adapters.base;

import android.view.View;

import code.utils.tools.Tools;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.lockscreen.view.ModelView;

public abstract class AdapterItem<T, V extends View & ModelView<T>> extends AbstractFlexibleItem<ModelViewHolder<V>> {
    private T model;

    public AdapterItem() {
        this(null);
    }

    public AdapterItem(T model) {
        this.model = model;
    }

    @Override
    public boolean equals(Object other) {
        // Items are equal only when they have the same concrete class and equal models; two items
        // with null models are equal, and different subclasses wrapping the same model are not.
        if (this == other) {
            return true;
        } else if (other != null && Intrinsics.areEqual(this.getClass(), other.getClass())) {
            AdapterItem<?, ?> otherItem = (AdapterItem<?, ?>) other;
            T model = this.model;
            Object otherModel = otherItem.model;
            return model != null ? Intrinsics.areEqual(model, otherModel) : otherModel == null;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hash is 0 for a null model; if the model's hashCode throws, the error is logged and 0 is
        // returned, which keeps equal items hashing alike.
        int result = 0;
        try {
            T model = this.model;
            if (model != null) {
                result = model.hashCode();
            }

            return result;
        } catch (Throwable e) {
            Tools.Companion.logCrash("AdapterItem_hashCode()", "!!ERROR hashCode " + this.model, e);
            return result;
        }
    }

    @Override
    public abstract int getLayoutRes();

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ModelViewHolder<V> holder, int position, List<Object> payloads) {
        // Payloads are ignored, so every bind sets the whole model again; with a null holder or a
        // null view nothing is bound.
        T model = this.model;
        V view = null;
        if (holder != null) {
            view = holder.getView();
        }

        if (view != null) {
            view.setModel(model);
        }

    }

    @Override
    public ModelViewHolder<V> createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        // With any other FlexibleAdapter the holder is created without a listener.
        FlexibleModelAdapter modelAdapter = adapter instanceof FlexibleModelAdapter ? (FlexibleModelAdapter) adapter : null;
        ModelViewHolder<V> holder = new ModelViewHolder<>(view, adapter);
        if (modelAdapter != null) {
            holder.setListener(modelAdapter.getListener());
        }

        return holder;
    }

    public final T getModel() {
        return this.model;
    }

    public final void setModel(T model) {
        this.model = model;
    }
}
