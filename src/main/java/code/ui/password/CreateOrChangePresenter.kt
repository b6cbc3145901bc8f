/*
 * The calls the create or change key screen makes into its presenter: account picking, back
 * presses, key and password entries, and finishing with a result.
 */
package code.ui.password

import app.base.PresenterLifecycle

/**
 * What CreateOrChangePasswordActivity asks of its presenter.
 */
interface CreateOrChangePresenter : PresenterLifecycle<CreateOrChangeView> {

    fun onPickAccount()

    fun onBackPressed()

    fun onKeyEntered(key: String)

    fun onPasswordEntered(key: String)

    fun finishWithResult()
}
