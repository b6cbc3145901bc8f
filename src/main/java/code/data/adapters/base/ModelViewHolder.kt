package code.data.adapters.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ba.b_2

import code.utils.interfaces.IModelView

import z9.d_2

class ModelViewHolder<out V : View>(
    view: View, adapter: w9.b_2<d_2<RecyclerView.ViewHolder>>
) : b_2(view, adapter) {

    /**
     * Because of generic erasure, this cast is unchecked here. A wrong V fails later, where the
     * view is used as V.
     */
    @Suppress("UNCHECKED_CAST")
    val view: V = view as V

    // Forwarded to the view when it can take a listener itself
    var listener: IModelView.ModelListener? = null
        set(value) {
            field = value
            // A null listener is only stored here. It never clears the listener already set on the
            // view.
            if (value != null && view is IModelView<*>)
                (view as IModelView<*>).setListener(value)
        }

    override fun toggleActivation() {
        super.toggleActivation()
    }
}
