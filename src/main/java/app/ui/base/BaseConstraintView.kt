/*
 * Abstract ConstraintLayout base that reads subclass-declared attributes during construction and
 * builds its content after XML inflation. A subclass returns its attribute set from getStyleable
 * and receives the resolved TypedArray in onTypedArrayReady, which is recycled right after. It
 * sets layoutToInflate to have a layout inflated into this view before prepareView runs. Both
 * hooks are called from the superclass constructor, so subclass property initializers have not run
 * yet.
 */
package app.ui.base

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

abstract class BaseConstraintView : ConstraintLayout {

    open val layoutToInflate: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        getStyleable()?.let {
            // init recycles the array after the hook returns, so onTypedArrayReady must not keep a
            // reference to it.
            init(context.obtainStyledAttributes(attrs, it))
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        getStyleable()?.let {
            init(context.obtainStyledAttributes(attrs, it, defStyleAttr, 0))
        }
    }

    open fun getStyleable(): IntArray? = null

    open fun onTypedArrayReady(array: TypedArray) {

    }

    private fun init(array: TypedArray) {
        onTypedArrayReady(array)
        array.recycle()
    }

    /**
     * Lets code re-read attributes by hand; with defStyleAttr it resolves against that style
     * attribute with no default style resource, otherwise against the attributes alone.
     */
    fun initProperties(attrs: AttributeSet?, defStyleAttr: Int? = null) {
        getStyleable()?.let {
            defStyleAttr?.let { defStyle ->
                init(context.obtainStyledAttributes(attrs, it, defStyle, 0))
            } ?: init(context.obtainStyledAttributes(attrs, it))
        }
    }

    abstract fun prepareView()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Zero means no layout; otherwise the layout's children are attached with this view as
        // their parent.
        if (layoutToInflate != 0) {
            inflate(context, layoutToInflate, this)
        }
        prepareView()
    }
}
