/*
 * Shows a placeholder in place of a list: a message text plus an optional progress bar, whose
 * visibility setState switches by EmptyState. At construction, init runs initProperties against
 * the NoListDataView styleable, and onTypedArrayReady copies the first attribute into emptyType.
 * The model and listener setters only store their values. progressVisible must be set before
 * setState(LOADING) for the bar to appear.
 */
package code.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.lockscreen.view.EmptyState
import app.lockscreen.view.ModelView
import pro.applock.R
import app.attributes.ResourceIds
import app.ui.base.BaseRelativeView

class NoListDataView(context: Context,
                     attrs: AttributeSet?) : 
        BaseRelativeView(context, attrs), 
        ModelView<Boolean> {

    private var state: EmptyState? = null

    /**
     * Starts at 0. It is replaced by the XML attribute during init and later by setEmptyTypeView.
     */
    var emptyType = 0

    private var model: Boolean? = null

    override fun setModel(model: Boolean?) {
        this.model = model
    }

    override val layoutToInflate = R.layout.view_no_list_data

    private var listener: ModelView.ModelListener? = null

    override fun setListener(listener: ModelView.ModelListener?) {
        this.listener = listener
    }

    /**
     * Kotlin runs initializers in declaration order. The fields above are already set here, so
     * emptyType = 0 cannot overwrite the XML value. progressVisible is declared below, so its
     * false initializer runs after this block.
     */
    init {
        initProperties(attrs)
    }
    
    override val styleable: IntArray
        get() = R.styleable.NoListDataView
    
    override fun onTypedArrayReady(array: TypedArray) {
        // Reads the first attribute of NoListDataView. If the layout does not set it, the value stays
        // 0.
        emptyType = array.getInteger(0, 0)
    }
    
    /**
     * Only makes the message visible and does not read emptyType. A layout without that text view
     * makes this a no-op.
     */
    override fun prepareView() {
        findViewById<TextView>(ResourceIds.textNoListData)?.
                visibility = View.VISIBLE
    }
    
    /**
     * Stores the type, then shows the message text again through prepareView.
     */
    fun setEmptyTypeView(type: Int) {
        emptyType = type
        prepareView()
    }
    
    /**
     * Does nothing when the layout has no text view with that id.
     */
    fun setEmptyMessageText(text: CharSequence) {
        findViewById<TextView>(ResourceIds.textNoListData)?.text = text
    }
    
    /**
     * Read only in the LOADING branch. Changing it later has no effect until the next setState
     * call.
     */
    var progressVisible = false
    
    /**
     * For example, LOADING with progressVisible false hides the text, leaves the progress bar as
     * it was and keeps the view visible. Any state other than LOADING or ALL_READY falls to the
     * message branch.
     */
    fun setState(state: EmptyState) {
        this.state = state
        when (state) {
            EmptyState.LOADING -> {

                // show the progress
                val nsd = findViewById<TextView>(ResourceIds.textNoListData)
                nsd?.visibility = View.GONE

                if (progressVisible) {
                    val aiv = findViewById<ProgressBar>(ResourceIds.progressNoListData)
                    aiv?.visibility = View.VISIBLE
                }

                visibility = View.VISIBLE
            }
            EmptyState.ALL_READY -> {
                // when everything is ready, hide this whole thing
                val aiv = findViewById<ProgressBar>(ResourceIds.progressNoListData)
                aiv?.visibility = View.GONE

                val nsd = findViewById<TextView>(ResourceIds.textNoListData)
                nsd?.visibility = View.GONE

                visibility = View.GONE
            }
            else -> {
                // when there is no data, then hide the progress, show the
                // no data view
                val nsd = findViewById<TextView>(ResourceIds.textNoListData)
                nsd?.visibility = View.VISIBLE

                val aiv = findViewById<ProgressBar>(ResourceIds.progressNoListData)
                aiv?.visibility = View.GONE

                visibility = View.VISIBLE
            }
        }
    }
}
