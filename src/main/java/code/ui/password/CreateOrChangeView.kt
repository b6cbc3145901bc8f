/*
 * The calls a presenter makes back into the key screen: stage and lock type changes, messages, the
 * Google account shown, repeat errors, cancelling, and the result intent it returns.
 */
package code.ui.password

import android.content.Intent
import app.base.LifecycleProvider
import app.base.PresenterActivity
import code.data.ActionKeyType
import code.data.CreateKeyTypeStage
import code.data.LockType

/**
 * The create or change key screen, as CreateOrChangePasswordPresenter drives it.
 */
interface CreateOrChangeView : LifecycleProvider {

    val baseActivity: PresenterActivity

    fun showMessage(text: String)

    fun onStageChanged(stage: CreateKeyTypeStage)

    fun onLockTypeChosen(type: LockType?, mode: ActionKeyType?)

    fun cancel()

    fun showGoogleAccount(googleAccount: String)

    fun showRepeatError()

    fun returnResult(intent: Intent)
}
