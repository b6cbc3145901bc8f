package app.base

/**
 * The presenter a screen forwards its lifecycle to. A Kotlin property, so Kotlin screens override
 * it as `override lateinit var presenter` and Java screens as `getPresenter()`.
 */
interface PresenterProvider<P> {
    val presenter: P
}
