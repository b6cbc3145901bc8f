/*
 * Binds a FlexibleAdapter row to a view typed as V and passes any assigned listener on to views
 * that are ModelView instances.
 */
package code.data.adapters.base

import android.view.View

import app.lockscreen.view.ModelView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder

class ModelViewHolder<out V : View>(
    view: View, adapter: FlexibleAdapter<*>
) : FlexibleViewHolder(view, adapter) {

    /**
     * The cast is unchecked, so a view that is not really a V fails only where a caller uses it as
     * V.
     */
    @Suppress("UNCHECKED_CAST")
    val view: V = view as V

    // Forwarded to the view when it can take a listener itself
    var listener: ModelView.ModelListener? = null
        set(value) {
            field = value
            // Assigning null is stored but not forwarded, so the view keeps its previous listener.
            if (value != null && view is ModelView<*>)
                view.setListener(value)
        }

    override fun toggleActivation() {
        super.toggleActivation()
    }
}
