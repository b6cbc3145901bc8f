/*
 * Abstract RelativeLayout base with the same attribute and inflation flow as the constraint-based
 * base view. A subclass exposes its attribute set through the styleable property and reads values
 * in onTypedArrayReady before the array is recycled. It can name a layout to inflate into itself
 * before prepareView is called from onFinishInflate. This class also adds a TAG defaulting to the
 * runtime class name and a four-argument constructor that forwards defStyleRes.
 */
package app.ui.base

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.RelativeLayout

abstract class BaseRelativeView : RelativeLayout {

    open val layoutToInflate: Int = 0

    /**
     * Uses the runtime class, so each subclass gets its own simple name unless it overrides TAG.
     */
    open val TAG: String
        get() = javaClass.simpleName

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        styleable?.let {
            init(context.obtainStyledAttributes(attrs, it))
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        styleable?.let {
            init(context.obtainStyledAttributes(attrs, it, defStyleAttr, 0))
        }
    }

    /**
     * defStyleRes goes both to the superclass and to obtainStyledAttributes, so the styleable
     * values fall back to that style resource.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        styleable?.let {
            init(context.obtainStyledAttributes(attrs, it, defStyleAttr, defStyleRes))
        }
    }

    open val styleable: IntArray?
        get() = null

    open fun onTypedArrayReady(array: TypedArray) {

    }

    /**
     * The array is recycled as soon as the hook returns, so it must not be kept or read
     * afterwards.
     */
    private fun init(array: TypedArray) {
        onTypedArrayReady(array)
        array.recycle()
    }

    /**
     * Resolves against defStyleAttr with no default style resource when given, otherwise against
     * the attributes alone; it does nothing when styleable is null.
     */
    fun initProperties(attrs: AttributeSet?, defStyleAttr: Int? = null) {
        styleable?.let {
            defStyleAttr?.let { defStyle ->
                init(context.obtainStyledAttributes(attrs, it, defStyle, 0))
            } ?: init(context.obtainStyledAttributes(attrs, it))
        }
    }

    abstract fun prepareView()

    /**
     * onFinishInflate runs only when the view comes from XML, so a view built in code never has
     * its layout inflated or prepareView called here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (layoutToInflate != 0) {
            inflate(context, layoutToInflate, this)
        }
        prepareView()
    }
}
