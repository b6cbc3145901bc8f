package app.base

/**
 * The layout a screen sets as its content view. A Kotlin property, so Kotlin screens override it
 * as `override val layoutId` and Java screens as `getLayoutId()`.
 */
interface LayoutProvider {
    val layoutId: Int
}
